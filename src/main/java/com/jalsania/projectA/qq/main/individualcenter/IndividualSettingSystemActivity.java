/*
 * Shows the system settings screen by placing an IndividualSettingSystemFragment in its container
 * layout. Callers can start it directly with open, or take the Intent from getIntent and start it
 * themselves.
 */
package com.jalsania.projectA.qq.main.individualcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;

public class IndividualSettingSystemActivity extends BaseSwipeBackActivity {

    public static void open(Context context) {
        Intent intent = getIntent(context);
        context.startActivity(intent);
    }

    /**
     * Builds an explicit Intent with no extras, and open reuses it, so both entry points launch
     * the screen the same way.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, IndividualSettingSystemActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        android.support.v4.app.Fragment individualSettingAccountFragment = new IndividualSettingSystemFragment();
        // replace() removes any fragment already in the container. The tag lets the added fragment
        // be found later with findFragmentByTag.
        fragmentTransaction.replace(R.id.individual_setting_account_layout, individualSettingAccountFragment, "INDIVIDUAL_SETTING_ACCOUNT_FRAGMENT");
        fragmentTransaction.commit();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
}
