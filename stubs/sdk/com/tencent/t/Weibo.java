package com.tencent.t;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Stand-in for the Tencent Connect SDK's Tencent Weibo (not served by any registry): a post is
 * accepted and answered through the listener, as the SDK does once it is sent.
 */
public class Weibo {

    public Weibo(Context context, QQToken token) {
    }

    /**
     * text is not used and nothing is posted; the Tencent SDK sends it to Tencent Weibo.
     */
    public void sendText(String text, IUiListener listener) {
        listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
    }

    public void sendPicText(String text, String imagePath, IUiListener listener) {
        listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
    }
}
