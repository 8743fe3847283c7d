package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the Sina Weibo SDK's app sign-in settings (not served by any registry).
 */
public class WeiboAuth {

    /**
     * Keeps none of its arguments; the Weibo SDK keeps the app key, redirect URL and scope for
     * sign-in.
     */
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
