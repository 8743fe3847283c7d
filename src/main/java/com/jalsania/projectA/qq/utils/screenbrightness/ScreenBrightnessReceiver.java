/*
 * Broadcast receiver whose onReceive ignores its context and intent, so any broadcast it receives
 * has no effect.
 */
package com.jalsania.projectA.qq.utils.screenbrightness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenBrightnessReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
