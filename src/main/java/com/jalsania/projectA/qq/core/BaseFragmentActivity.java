/*
 * Base activity that follows the app-wide brightness setting. It listens for BRIGHTNESS_CHANGE
 * from onCreate to onDestroy and reports each resume and pause to the activity counter of
 * ScreenBrightnessManager.
 */
package com.jalsania.projectA.qq.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalsania.projectA.qq.common.globalevent.GlobalEventDispatcher;
import com.jalsania.projectA.qq.common.globalevent.GlobalEventListener;
import com.jalsania.projectA.qq.common.globalevent.GlobalEventType;
import com.jalsania.projectA.qq.utils.screenbrightness.ScreenBrightnessManager;

public class BaseFragmentActivity extends FragmentActivity {
	private GlobalEventListener brightnessChangeListener = new GlobalEventListener() {
		@Override
		public void handleGlobalEvent(Object object) {
			// The dispatched object is cast to Integer, so a BRIGHTNESS_CHANGE event must carry an
			// Integer; any other type throws ClassCastException.
			ScreenBrightnessManager.getInstance().setWindowBrightness(getWindow(), (Integer) object);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		ScreenBrightnessManager.getInstance().addActivityCounter();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes this activity to the manager, and matches every increment made in onResume with a
		// decrement.
		ScreenBrightnessManager.getInstance().decrementActivityCounter(this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalEventDispatcher.addEventListener(GlobalEventType.BRIGHTNESS_CHANGE, brightnessChangeListener);
    }

    @Override
    protected void onDestroy() {
	    GlobalEventDispatcher.removeEventListener(GlobalEventType.BRIGHTNESS_CHANGE, brightnessChangeListener);
        super.onDestroy();
    }
}
