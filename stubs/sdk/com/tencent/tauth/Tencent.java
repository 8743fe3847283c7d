package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;


import org.json.JSONObject;

import java.util.Collections;

/**
 * Stand-in for the Tencent Connect SDK's entry (not served by any registry): a QZone share is
 * accepted and answered through the listener, as after the person confirmed it.
 */
public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * activity and params go unused; the Tencent SDK opens QZone with them.
     */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
    }
}
