package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Sina Weibo SDK's access token (not served by any registry).
 */
public class Oauth2AccessToken {
    private String token = "";
    private long expiresTime = 0;

    /**
     * Reads only access_token and expires_in; the Weibo SDK also keeps the uid and refresh_token
     * from the bundle.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        String token = values.getString("access_token");
        String expiresIn = values.getString("expires_in");
        if (token != null && expiresIn != null) {
            accessToken.setToken(token);
            accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
