/*
 * Hosts the feedback screen. On creation it puts a new IndividualSettingFeedbackFragment into its
 * container layout. Each time it resumes, it asks Core for the logged-in user and closes itself if
 * there is none.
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
import com.jalsania.projectA.qq.data.entity.UserDetail;

public class IndividualSettingFeedbackActivity extends BaseSwipeBackActivity {

    /**
     * Starts the screen from any Context with an Intent that carries no extras, so the fragment
     * takes what it needs from Core instead.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, IndividualSettingFeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_edit);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        android.support.v4.app.Fragment editFragment = new IndividualSettingFeedbackFragment();
        // replace() removes whatever fragment already sits in the container, and the empty tag
        // gives no useful key for a later findFragmentByTag lookup.
        fragmentTransaction.replace(R.id.individual_setting_edit_view, editFragment, "");
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserDetail userDetail = Core.getInstance().getUser_2();
        // The check runs in onResume rather than onCreate, so a user who logged out while this
        // screen was in the background is also sent away on return. The toast tells them login is
        // required to enter this page.
        if (userDetail == null) {
            Toast.makeText(Core.getInstance(), "需要登录才能进入该页面", Toast.LENGTH_LONG).show();
            finish();
        }
    }
    
}
