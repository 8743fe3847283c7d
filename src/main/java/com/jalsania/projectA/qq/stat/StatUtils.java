/*
 * Sends an event and its content to StatService, using the Core instance as context, and logs the
 * pair under coreStat.
 */
package com.jalsania.projectA.qq.stat;

import android.util.Log;

import com.baidu.mobstat.StatService;
import com.jalsania.projectA.qq.core.Core;

public class StatUtils {
	public static void onEvent(String tag, String content) {
		StatService.onEvent(Core.getInstance(), tag, content);
		Log.i("coreStat", String.format("%s : %s", tag, content));
	}
}
