package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent Connect SDK's sign-in (not served by any registry). login answers at
 * once through the listener, as the SDK does once the person has agreed.
 */
public class QQAuth {
    private static final long EXPIRES_IN = 90L * 24 * 3600;
    private QQToken token = new QQToken();

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.accessToken != null && System.currentTimeMillis() < token.expiresTime;
    }

    /**
     * activity and scope go unused here; the Tencent SDK uses them to open the QQ sign-in for that
     * scope.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        token.openId = Long.toHexString(System.nanoTime()).toUpperCase();
        token.accessToken = Long.toHexString(System.currentTimeMillis());
        token.expiresTime = System.currentTimeMillis() + EXPIRES_IN * 1000;
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("ret", 0);
        values.put("openid", token.openId);
        values.put("access_token", token.accessToken);
        values.put("expires_in", EXPIRES_IN);
        listener.onComplete(new JSONObject(values));
    }
}
