/*
 * Answers two questions: whether the active network is a connected Wi-Fi one, and whether any
 * activity is currently started. The foreground answer comes from a counter kept by lifecycle
 * callbacks. Those callbacks count only after onCreate has registered them with Core, and
 * onDestroy unregisters them.
 */
package com.jalsania.projectA.qq.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.jalsania.projectA.qq.core.Core;

/**
 * 系统信息：网络类型、应用是否在前台
 */
public class SystemInfoCenter {

	/**
	 * 已 onStart 未 onStop 的 Activity 数
	 */
	private int startedActivities = 0;

	/**
	 * Only start and stop matter. The other callbacks are required by the interface and do
	 * nothing.
	 */
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityStarted(Activity activity) {
			startedActivities++;
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// An activity started before registration and stopped after it pushes the count below
			// zero, which still reads as background.
			startedActivities--;
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	};

	public void onCreate() {
		Core.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	public void onDestroy() {
		Core.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	public boolean isInWifi() {
		ConnectivityManager manager = (ConnectivityManager) Core.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, giving false.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 应用是否在前台
	 */
	public boolean appIsActivity() {
		// When activity A opens B, B starts before A stops, so the count goes 1, 2, 1 and the app
		// never looks like it is in the background during the switch.
		return startedActivities > 0;
	}
}
