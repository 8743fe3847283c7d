package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Sina Weibo SDK's sign-in (not served by any registry): authorize answers at
 * once through the listener with a fresh token, as the SDK does once the person has agreed.
 */
public class SsoHandler {
    private static final String EXPIRES_IN = String.valueOf(30L * 24 * 3600);

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("uid", String.valueOf(System.nanoTime()));
        values.putString("access_token", Long.toHexString(System.currentTimeMillis()));
        values.putString("expires_in", EXPIRES_IN);
        listener.onComplete(values);
    }

    /**
     * Does nothing here, whereas the Weibo SDK reads the sign-in result from this intent and
     * reports it to the listener given to authorize.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
