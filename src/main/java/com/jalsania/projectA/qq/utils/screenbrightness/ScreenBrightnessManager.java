/*
 * Process-wide singleton that replaces the system screen brightness and mode with the app's values
 * while any registered activity is active, then restores the user's values. addActivityCounter, on
 * going from 0 to 1, snapshots the system values into recoverBrightness and recoverBrightnessMode
 * and applies the app values. decrementActivityCounter, on reaching 0, schedules a restore 500 ms
 * later unless an activity registered again. The cached fields hold the last values written or
 * read, so the change callbacks can tell outside edits from this class's own writes.
 */
package com.jalsania.projectA.qq.utils.screenbrightness;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.jalsania.projectA.qq.common.globalevent.GlobalEventDispatcher;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.utils.SharePreferencesUtils;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ScreenBrightnessManager {

	/**
	 * Same numbers as the system's manual (0) and automatic (1) brightness modes.
	 */
	private static final int SCREEN_BRIGHTNESS_MODE_MANUAL = 0;
	private static final int SCREEN_BRIGHTNESS_MODE_AUTOMATIC =1;
	private static final int MAX_BRIGHTNESS = 255;
	/**
	 * Lower clamp in setBrightness and the night-mode brightness.
	 */
	private static final int MIN_BRIGHTNESS = 10;
	/**
	 * 这个是跟SystemSettings，电源管理等有关的activity计数器
	 */
	private final AtomicInteger activityCounter = new AtomicInteger(0);
	/**
	 * 只要有一个activity从系统跳转到了QQ，就认为QQ的setting是激活的，OnResume和OnStop不断交替顺序调用的锁
	 */
	private final AtomicBoolean saveOriginalValuesLock = new AtomicBoolean(false);

	/**
	 * Toggled only by changeNightMode and held only in memory.
	 */
	private final AtomicBoolean nightModeOn = new AtomicBoolean(false);
	private int cachedSystemBrightnessMode;
	/**
	 * The user's values to write back once the counter reaches zero.
	 */
	private int recoverBrightnessMode;
	private int recoverBrightness;
	private int cachedSystemBrightness;

	private ScreenBrightnessManager() {
	}

	/**
	 * Holder class: the instance is created lazily and thread-safely when getInstance first loads
	 * it.
	 */
	private static class ForInstance {
		private static final ScreenBrightnessManager instance = new ScreenBrightnessManager();
	}

	public static ScreenBrightnessManager getInstance() {
		return ForInstance.instance;
	}

	/**
	 * 当activity跟ScreenBrightness有关时调用这个函数，如果所有的activity都与ScreenBrightness无关了，再调用decrementActivityCounter来保存系统设置
	 * 
	 */
	public void addActivityCounter() {
		// Only the 0-to-1 step snapshots; the re-check under the lock guards against a concurrent
		// decrement. With no Core instance, this cycle takes no snapshot.
		if(activityCounter.addAndGet(1)==1){
			// The same BaseFragment.class lock is used in decrementActivityCounter.
			synchronized (BaseFragment.class) {
				if(activityCounter.get() == 1 && Core.getInstance() != null){
					saveOriginalScreenBrightness(Core.getInstance());
					saveOriginalScreenBrightnessMode(Core.getInstance());
					applyQQSettings(Core.getInstance());
				}
			}
		}
	}

	public void decrementActivityCounter(final Activity activity) {
		if(activityCounter.decrementAndGet() == 0){
			synchronized (BaseFragment.class) {
				if(activityCounter.get() == 0){
					// Set before the delay so that a re-entry within 500 ms does not snapshot the
					// app values still in the system as the originals.
					saveOriginalValuesLock.set(true);
					// new Handler() binds to the calling thread's looper, so this must be called
					// from a looper thread.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// If an activity registered during the delay, the restore is skipped,
							// but the lock is cleared either way.
							if (activityCounter.get() == 0) {
								setBrightness(activity, recoverBrightness);
								setMode(activity, recoverBrightnessMode);
							}
							saveOriginalValuesLock.set(false);
						}
					}, 500);
				}
			}
		}
	}

	private void saveOriginalScreenBrightness(Context context) {
		if (!saveOriginalValuesLock.get()) {
			recoverBrightness = getSystemScreenBrightness(context);
			cachedSystemBrightness = recoverBrightness;
		}
	}

	private void saveOriginalScreenBrightnessMode(Context context) {
		if (!saveOriginalValuesLock.get()) {
			recoverBrightnessMode = getSystemScreenBrightnessMode(context);
			cachedSystemBrightnessMode = recoverBrightnessMode;
		}
	}

	public void onSystemBrightnessChange() {
		// An equal value is taken as this class's own write. For example, after night mode writes
		// 10, a reported 10 is ignored, but a user-set 120 becomes recoverBrightness.
		boolean managerChange = cachedSystemBrightness == getSystemScreenBrightness(Core.getInstance());
		if (!managerChange) {
			//the system brightness has been changed so we update recoverBrightness to restore it after the app quits
			recoverBrightness = getSystemScreenBrightness(Core.getInstance());
		}
	}

	/**
	 * to set recoverBrightnessMode to the new Brightness value after it is changed by the system
	 */
	public void onSystemBrightnessModeChange() {
		boolean managerChange = cachedSystemBrightnessMode == getSystemScreenBrightnessMode(Core.getInstance());
		if (!managerChange) {
			//the system mode has been changed so we update recoverBrightnessMode to restore it after the app quits
			recoverBrightnessMode = getSystemScreenBrightnessMode(Core.getInstance());
		}
	}

	private int getQQBrightness() {
		// Night mode forces minimum manual brightness; otherwise the user's saved values are
		// applied.
		return nightModeOn.get() ? MIN_BRIGHTNESS : recoverBrightness;
	}
	private int getQQBrightnessMode() {
		return nightModeOn.get() ? SCREEN_BRIGHTNESS_MODE_MANUAL : recoverBrightnessMode;
	}

	private void applyQQSettings(Context context) {
		setMode(context,getQQBrightnessMode());
		setBrightness(context,getQQBrightness());
	}

	public boolean isNightModeOn(){
		return nightModeOn.get();
	}

	public void changeNightMode(Context context){
		// The new state is written to the system at once; a dialog appears only on the first
		// toggle ever, tracked by a preference that defaults to true.
		nightModeOn.set(!nightModeOn.get());
		applyQQSettings(context);
		if(isFirstClickNightModeButton()){
			setFirstClickNightModeButton(false);
			UniversalDialog.showDefailtDialog(context, "屏幕亮度已经调到最低");
		}
	}
	private boolean isFirstClickNightModeButton(){
		SharedPreferences sharedPreferences = SharePreferencesUtils.getSharePreferences();
		return sharedPreferences.getBoolean("firstClickNightModeButton", true);
	}
	private void setFirstClickNightModeButton(boolean flag){
		SharedPreferences sharedPreferences = SharePreferencesUtils.getSharePreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("firstClickNightModeButton", flag);
		editor.commit();
	}

	private static int getSystemScreenBrightnessMode(Context context) {
		// A missing setting is treated as manual.
		int screenBrightnessMode = SCREEN_BRIGHTNESS_MODE_MANUAL;
		try {
	        screenBrightnessMode = Settings.System.getInt(
	                context.getContentResolver(),
	                Settings.System.SCREEN_BRIGHTNESS_MODE);
	    } catch (Settings.SettingNotFoundException snfe) {
	    	Log.e("screenBrightness","",snfe);
	    	screenBrightnessMode = SCREEN_BRIGHTNESS_MODE_MANUAL;
	    }
		return screenBrightnessMode;
	}

	private static int getSystemScreenBrightness(Context context){
		// A missing setting gives 0, which setBrightness would clamp to 10 if it were restored.
		int brightness = 0;
		try {
            brightness = Settings.System.getInt(
            		context.getContentResolver(),
		            Settings.System.SCREEN_BRIGHTNESS)
		            ;
        } catch (Settings.SettingNotFoundException snfe) {
        	Log.e("screenBrightness","",snfe);
        }
		return brightness;
	}

	private void setMode(Context context, int mode) {
		// Any other mode is neither cached nor written.
		if(mode == SCREEN_BRIGHTNESS_MODE_MANUAL|| mode ==SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
		{
			cachedSystemBrightnessMode = mode;
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		}
	}

	//this function clamps the brightness, writes it to the system settings and notifies listeners
	private void setBrightness(Context context, int brightness) {
		// For example, 300 becomes 255 and 0 becomes 10.
		if(brightness > MAX_BRIGHTNESS){
			brightness = MAX_BRIGHTNESS;
		}
		if(brightness < MIN_BRIGHTNESS){
			brightness = MIN_BRIGHTNESS;
		}
		cachedSystemBrightness = brightness;
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
		Settings.System.getUriFor("screen_brightness");
		// Listeners receive the clamped value.
		GlobalEventDispatcher.dispatchEvent("brightnessChange", brightness);
	}

	//this function will only update window settings and has no effect on system settings
	public void setWindowBrightness(Window window, int brightness){
		WindowManager.LayoutParams lp = window.getAttributes();
		// Maps 0–255 to the window's 0.0–1.0 fraction; for example, 128 becomes about 0.502.
		float floatBrightness = ((float)brightness)/255;
		lp.screenBrightness = floatBrightness;
		window.setAttributes(lp);
	}
}
