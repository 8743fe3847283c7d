/*
 * Base ActionBarActivity that applies app-wide brightness changes to its window and keeps
 * ScreenBrightnessManager's count of resumed activities. The listener is added in onCreate and
 * removed in onDestroy. onResume and onPause pair each increment of the counter with a decrement.
 */
package com.jalsania.projectA.qq.core;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.jalsania.projectA.qq.common.globalevent.GlobalEventDispatcher;
import com.jalsania.projectA.qq.common.globalevent.GlobalEventListener;
import com.jalsania.projectA.qq.common.globalevent.GlobalEventType;
import com.jalsania.projectA.qq.utils.screenbrightness.ScreenBrightnessManager;

/**
 * ActionBarActivity 基类，夜间模式亮度与 BaseFragmentActivity 相同
 */
public class BaseActivity extends ActionBarActivity {

	private GlobalEventListener brightnessChangeListener = new GlobalEventListener() {
		@Override
		public void handleGlobalEvent(Object object) {
			// The event payload must be an Integer; any other type fails this cast.
			ScreenBrightnessManager.getInstance().setWindowBrightness(getWindow(), (Integer) object);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalEventDispatcher.addEventListener(GlobalEventType.BRIGHTNESS_CHANGE, brightnessChangeListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ScreenBrightnessManager.getInstance().addActivityCounter();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ScreenBrightnessManager.getInstance().decrementActivityCounter(this);
	}

	@Override
	protected void onDestroy() {
		// Removing the listener mirrors its registration, so the dispatcher no longer holds it;
		// the listener refers to this activity's window.
		GlobalEventDispatcher.removeEventListener(GlobalEventType.BRIGHTNESS_CHANGE, brightnessChangeListener);
		super.onDestroy();
	}
}
