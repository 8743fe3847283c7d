/*
 * Covers the event activities list and the shake game. Home's module row 5 carries a "new" badge,
 * which clears when the row is clicked, and the activities list it opens has two entries. The
 * first entry opens the web viewer and the second opens ShakeActivity with its URL and name
 * extras. The shake tests feed synthetic accelerometer events, either to the sensor manager's
 * listeners or straight into ShakeListener. They check the switch to the shaking fragment, the
 * score range, the share log and the listener's threshold.
 */
package com.jalsania.projectA.qq.gwactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.cute.CuteTest;
import com.jalsania.projectA.qq.gwactivity.shake.ShakeActivity;
import com.jalsania.projectA.qq.gwactivity.shake.ShakeHandler;
import com.jalsania.projectA.qq.gwactivity.shake.ShakeListener;
import com.jalsania.projectA.qq.gwactivity.shake.ShakingFragment;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.main.index.IndexGwactivityFragment;
import com.jalsania.projectA.qq.web.viewer.WebViewerActivity;

public class GwactivityTest extends AppTestCase {

	/**
	 * Builds an accelerometer event with the given axis values. Robolectric's sensor manager
	 * starts without an accelerometer, so one is added on first use only, and later calls reuse
	 * the same sensor.
	 */
	static SensorEvent shake(float x, float y, float z) {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		if (manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		return SensorEventBuilder.newBuilder().setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, z }).build();
	}

	/**
	 * The fragment currently placed in the shake container tells which phase the screen is in.
	 */
	static Fragment shown(ShakeActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.gwactivity_shake_fragment);
	}

	@Test
	public void activitiesListWithNewBadgeOpensWebOrShake() throws Exception {
		login("10003", "123456");
		HomeActivity home = CuteTest.home(0);
		final ListView modules = (ListView) home.findViewById(R.id.module_list);
		// Row 5's badge shows once the activity data has loaded. Rows are built fresh through
		// getView, so each poll sees the current state.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return modules.getAdapter().getView(5, null, modules).findViewById(R.id.module_prompt).getVisibility() == View.VISIBLE;
			}
		});
		// Clicking the row clears the badge to GONE.
		modules.performItemClick(modules.getAdapter().getView(5, null, modules), 5, 5);
		assertEquals(View.GONE, modules.getAdapter().getView(5, null, modules).findViewById(R.id.module_prompt).getVisibility());
		// 300 ms lets the content fragment swap in before it is looked up.
		idle(300);
		IndexGwactivityFragment activities = (IndexGwactivityFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		final ListView list = (ListView) activities.getView().findViewById(R.id.index_gwactivity_list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list wraps its adapter with headers, so the wrapped adapter's count of 2
				// counts the activities alone.
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2;
			}
		});
		android.widget.ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View web = adapter.getView(0, null, list);
		assertEquals("周末音乐节", ((TextView) web.findViewById(R.id.activity_title)).getText().toString());
		web.performClick();
		Intent next = nextStarted();
		assertEquals(WebViewerActivity.class.getName(), next.getComponent().getClassName());
		adapter.getView(1, null, list).performClick();
		next = nextStarted();
		assertEquals(ShakeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://web.portal.example/act/shake.html", next.getStringExtra(ShakeActivity.KEY_URL));
		assertEquals("摇一摇", next.getStringExtra(ShakeActivity.KEY_NAME));
	}

	@Test
	public void shakeShowsTimesAndSharesWithStatistics() throws Exception {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Called only for its side effect of registering the accelerometer before the activity
		// starts, so the activity finds a sensor to listen to.
		shake(0, 0, 0);
		String url = "http://web.portal.example/act/shake.html";
		ShakeActivity activity = start(ShakeActivity.class,
				ShakeActivity.getInent(RuntimeEnvironment.getApplication(), "摇一摇", url));
		idle(100);
		// Before any shake, the container holds something other than the shaking fragment.
		assertFalse(shown(activity) instanceof ShakingFragment);
		// Five events 150 ms apart, each with a magnitude of sqrt(144+144+96.04) ≈ 19.6, well
		// above the at-rest 9.8.
		for (int i = 0; i < 5; i++) {
			shadowOf(manager).sendSensorEventToListeners(shake(12, 12, 9.8f));
			idle(150);
		}
		assertTrue(shown(activity) instanceof ShakingFragment);
		// After 1500 ms the result view holds a number, and it must lie between 500 and 599.
		idle(1500);
		int value = Integer.parseInt(((TextView) activity.findViewById(R.id.gwactivity_shake_result_value_view)).getText().toString());
		assertTrue(String.valueOf(value), value >= 500 && value < 600);

		// The log count is taken before sharing, so the share's statistics request can be spotted
		// as a new entry.
		final int logs = server.Api.logs.size();
		GridView grid = (GridView) activity.findViewById(R.id.gwactivity_share_gridview);
		// The first share cell must log to /dc with a query that joins the page URL with the game
		// and button names.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.Api.logs.size() > logs;
			}
		});
		JSONObject log = server.Api.logs.get(server.Api.logs.size() - 1);
		assertEquals("/dc", log.getString("path"));
		assertTrue(log.getString("query").contains(url + "@gameName=3app20140501&buttonName=weixin"));
	}

	@Test
	public void shakeThreshold() {
		// calls[0] counts onShaking and calls[1] counts onReachShakePower.
		final int[] calls = new int[2];
		ShakeListener listener = new ShakeListener();
		listener.setShakeHandler(new ShakeHandler() {
			public void onShaking(SensorEvent event) {
				calls[0]++;
			}

			public void onReachShakePower(SensorEvent event) {
				calls[1]++;
			}
		});
		// These two events reach onShaking: the at-rest one, with magnitude 9.8, and the one at
		// (9, 12, 0), with magnitude sqrt(81+144) = 15. Neither reaches the power callback.
		listener.onSensorChanged(shake(0, 0, 9.8f));
		listener.onSensorChanged(shake(9, 12, 0));
		assertEquals(2, calls[0]);
		assertEquals(0, calls[1]);
		// Raising z to 0.1 lifts the magnitude just past 15 (sqrt(225.01)), which is enough to
		// fire the power callback once.
		listener.onSensorChanged(shake(9, 12, 0.1f));
		assertEquals(1, calls[1]);
		// With no handler the listener ignores events without failing, so calls[0] stays at 3: one
		// from each of the three earlier events.
		listener.setShakeHandler(null);
		listener.onSensorChanged(shake(30, 30, 30));
		assertEquals(3, calls[0]);
	}
}
