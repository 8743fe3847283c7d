/*
 * Runs one shake round at a time on top of the accelerometer. The listener is registered only
 * between onResume and onPause and hands strong shakes to onReachShakePower. The first such shake
 * swaps in the shaking fragment, locks back and swipe-back, and schedules timeRunnable after
 * shakeDuration. Until then, shakes are counted in 100 ms steps into times. timeRunnable vibrates,
 * shows the result for that count, unlocks going back and, after shakeStopDuration, lets a new
 * round start. Pausing cancels both pending runnables and, if a round or its cooldown was under
 * way, returns to the initial screen.
 */
package com.jalsania.projectA.qq.gwactivity.shake;

import android.app.Service;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;

public class ShakeFragment extends BaseFragment implements ShakeHandler{

    /**
     * Runs both runnables on the main thread, so canStart and times need no locking.
     */
    private Handler handler = new Handler();

    //摇动时间
    private int shakeDuration = 0;
    //出结果后到允许再次摇动的间隔
    private int shakeStopDuration = 0;
    //震动时间
    private int vibrateDuration = 0;

    private Vibrator vibrator;

    private SensorManager sensorManager;

    private ShakeListener shakeListener;

    /**
     * False from the start of a round until the cooldown after its result ends, or until the next
     * resume.
     */
    private boolean canStart = true;

    /**
     * Number of 100 ms steps in which a strong shake arrived during the current round; it is reset
     * at each round start.
     */
    private int times = 0;

    private long lastLogMillis = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("摇一摇");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gwactivity_shake, container, false);
        setInitStatus();
        return view;
    }

    private void setInitStatus(){
        initShakeInitFragment();
        setCanBack(true);
    }

    private void initShakeInitFragment(){
        Fragment fragment = ShakeInitFragment.getFragment();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.gwactivity_shake_fragment,fragment).commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The three durations are used as milliseconds, by postDelayed and by vibrate.
        shakeDuration = Core.getInstance().getResources().getInteger(R.integer.gwactivity_shake_duration);
        shakeStopDuration = Core.getInstance().getResources().getInteger(R.integer.gwactivity_shake_stop_duration);
        vibrateDuration = Core.getInstance().getResources().getInteger(R.integer.gwactivity_shake_finish_vibrate_duration);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
        shakeListener = new ShakeListener();
        shakeListener.setShakeHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerShakeListener();
        // Pausing removes setCanStartRunnable, so this is what re-enables shaking after a pause
        // that fell inside a round or its cooldown.
        canStart = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterShakeListener();
        removeHandlerCallbacks();
        // canStart is false here both mid-round and during the cooldown after a result, so in
        // either case the screen goes back to its initial fragment and back navigation is
        // unlocked.
        if(!canStart){
            setInitStatus();
        }

    }

    private void removeHandlerCallbacks(){
        if(setCanStartRunnable != null){
            handler.removeCallbacks(setCanStartRunnable);
        }
        if(timeRunnable != null){
            handler.removeCallbacks(timeRunnable);
        }
    }

    /**
     * Keeps the activity's back-key flag and its swipe-back gesture in step, both on or both off.
     */
    private void setCanBack(boolean canBack){
        ((ShakeActivity)getActivity()).setCanBack(canBack);
        if(canBack){
            ((ShakeActivity)getActivity()).setSwipeBackEnable(true);
        }else{
            ((ShakeActivity)getActivity()).setSwipeBackEnable(false);
        }
    }

    private void registerShakeListener() {
        // Set again on every resume because unregisterShakeListener clears it to null.
        shakeListener.setShakeHandler(this);
        sensorManager.registerListener(shakeListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unregisterShakeListener() {
        shakeListener.setShakeHandler(null);
        sensorManager.unregisterListener(shakeListener);
    }

    @Override
    public void onShaking(SensorEvent event) {

    }

    @Override
    public void onReachShakePower(SensorEvent event) {
        // Only the first strong shake of a round does this setup; later ones during the round fall
        // through to the counting below.
        if(canStart){
            canStart = false;
            times = 0;
            // With lastLogMillis at zero, the check below passes at once, so the shake that
            // started the round is counted as the first step.
            lastLogMillis = 0L;
            setCanBack(false);
            Fragment fragment = ShakingFragment.getFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.gwactivity_shake_fragment,fragment).commit();
            handler.postDelayed(timeRunnable,shakeDuration);
        }

        long currentMills = System.currentTimeMillis();
        // At most one count per 100 ms, whatever the event rate: shakes at 0, 60, 120 and 250 ms
        // after the start give 3, since the 60 ms one is too close to the one before it.
        if(currentMills - lastLogMillis >= 100) {
            lastLogMillis = currentMills;
            times ++;
        }

    }


    private Runnable setCanStartRunnable = new Runnable() {
        @Override
        public void run() {
            canStart = true;
        }
    };

    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // The cooldown is posted before the result is shown; until it runs, shakes still reach
            // onReachShakePower but cannot start a round, and the counts they add are cleared at
            // the next start.
            handler.postDelayed(setCanStartRunnable,shakeStopDuration);
            vibrator.vibrate(vibrateDuration);
            Fragment fragment = ShakeResultFragment.getFragment(times);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.gwactivity_shake_fragment,fragment).commit();
            setCanBack(true);
        }
    };
}
