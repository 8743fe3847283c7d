package com.sina.weibo.sdk.net;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the Sina Weibo SDK's request runner (not served by any registry). With no Weibo
 * server to reach, a post is answered through the listener with the created status, as Weibo
 * answers a post it accepted.
 */
public class AsyncWeiboRunner {

    public static void request(String url, Bundle params, String httpMethod, RequestListener listener) {
        long now = System.currentTimeMillis();
        JSONObject status = new JSONObject();
        try {
            status.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(now)));
            status.put("id", now);
            status.put("text", params.getString("status"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // The listener runs on the caller's thread before request returns, and url and httpMethod
        // are never used; the Weibo SDK runs the request on a background thread.
        listener.onComplete(status.toString());
    }
}
