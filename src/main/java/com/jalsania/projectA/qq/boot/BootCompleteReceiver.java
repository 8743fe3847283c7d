/*
 * Logs the action of each broadcast delivered to this receiver at info level under the "Message"
 * tag and does nothing else.
 */
package com.jalsania.projectA.qq.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接收系统广播，目前只记录收到的广播动作
 */
public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Message", "BootCompleteReceiver onReceive action: " + intent.getAction());
	}
}
