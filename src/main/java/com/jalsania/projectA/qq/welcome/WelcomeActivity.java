/*
 * Shows WelcomeFragment full-screen with the action bar hidden, and keeps the live instance in a
 * static field so other code can reach it. The field is set in onCreate and cleared in onDestroy
 * only while it still points at this instance.
 */
package com.jalsania.projectA.qq.welcome;

import android.os.Bundle;

import com.jalsania.projectA.qq.core.BaseActivity;

/**
 * 启动页，承载 WelcomeFragment
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * 注册成功后由 EmbedRegisterResultFragment 关闭
     */
    public static WelcomeActivity welcomeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        welcomeActivity = this;
        getSupportActionBar().hide();
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing WelcomeFragment and adding it again would stack a second
        // copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WelcomeFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance, created before this one is destroyed, from
        // losing its place in the field.
        if (welcomeActivity == this) {
            welcomeActivity = null;
        }
        super.onDestroy();
    }
}
