/*
 * Adapts login-page events for a hosting activity. Each override first runs the parent handling,
 * then adds page-level effects: a successful login announces the new user through Core and closes
 * the activity, a successful registration only announces the user, and switching between the login
 * and register fragments swaps the support action bar title. The activity is kept both as a plain
 * Activity and as an ActionBarActivity.
 */
package com.jalsania.projectA.qq.login;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UserDetail;

public class PageLoginEventHandler extends DefaultLoginEventHandler {

    private static final long serialVersionUID = 1884349133437976425L;

    private ActionBarActivity actionBarActivity;
    private Activity activity;

    /**
     * The activity must be an ActionBarActivity; any other Activity makes this cast throw
     * ClassCastException.
     */
    public PageLoginEventHandler(Activity activity) {
        this.actionBarActivity = (ActionBarActivity) activity;
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(UserDetail user, NetResult netResult, Object data) {
        super.onLoginSuccess(user, netResult, data);
        // The user change is reported before finish, so listeners see the new user while the login
        // page is still closing.
        if (activity != null) {
            Core.getInstance().notifyUserInfoChanged(user);
            activity.finish();
        }
    }

    @Override
    public void onRegistSuccess(UserDetail user, NetResult netResult, Object data) {
        super.onRegistSuccess(user, netResult, data);
        if (activity != null) {
            // Unlike login, registration leaves the activity open.
            Core.getInstance().notifyUserInfoChanged(user);
        }
    }

    @Override
    public void onGotoRegisterPage(final Fragment loginFragment) {
        super.onGotoRegisterPage(loginFragment);
        // Swaps the action bar title to the register-page text; onBackToLoginPage sets it back.
        if (actionBarActivity != null) {
            ActionBar actionBar = actionBarActivity.getSupportActionBar();
            actionBar.setTitle("注册");
        }
    }

    @Override
    public void onBackToLoginPage(Fragment regFragment) {
        super.onBackToLoginPage(regFragment);
        if (actionBarActivity != null) {
            ActionBar actionBar = actionBarActivity.getSupportActionBar();
            actionBar.setTitle("登录");
        }
    }
}
