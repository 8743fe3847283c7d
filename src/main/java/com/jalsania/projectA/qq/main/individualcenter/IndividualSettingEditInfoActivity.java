/*
 * Hosts the profile-editing fragment in a swipe-back activity that any context can start through
 * open. onCreate reuses the fragment already in the container or makes a new one, and onResume
 * sends the user to login with a toast whenever no user is signed in.
 */
package com.jalsania.projectA.qq.main.individualcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.login.LoginActivity;

public class IndividualSettingEditInfoActivity extends BaseSwipeBackActivity {
    public static void open(Context context) {
        Intent intent = new Intent(context, IndividualSettingEditInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_edit);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentById(R.id.individual_setting_edit_view);
        // After recreation the restored fragment is found here and reused, so its state is kept
        // instead of being replaced by a fresh instance.
        if (fragment==null) {
            fragment = new IndividualSettingEditInfoFragment();
        }
        transaction.replace(R.id.individual_setting_edit_view, fragment);
        transaction.commit();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning to this screen after signing out elsewhere also
        // redirects to login.
        if(Core.getInstance().getUser_2()==null){
        	Toast.makeText(Core.getInstance(), "您还没有登录，不能打开这个页面", Toast.LENGTH_LONG).show();
        	LoginActivity.open(Core.getInstance());
        }
    }
}
