/*
 * Tests the launch path: the manifest launcher must be WelcomeActivity, which shows either the
 * splash with login and visitor buttons or, on a first start, the four-page guide in
 * NewVersionActivity. The splash image is a day or night drawable until the operation image from
 * the server has been cached on disc, and an empty image from the server drops that cache entry.
 * With a saved session the buttons are hidden and the splash goes home by itself after a delay.
 * Calling NewVersionActivity.isFirstEnter or clearSharedPreferences before each launch decides
 * which of the two paths the launch takes.
 */
package com.jalsania.projectA.qq.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.network.NetService;

public class WelcomeTest extends AppTestCase {

	/** Starts the manifest's launcher, as the device does. */
	public static WelcomeActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first activity that answers MAIN and LAUNCHER in this package must be
		// WelcomeActivity.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
		assertEquals(WelcomeActivity.class.getName(), launcher.activityInfo.name);
		intent.setClassName(app, launcher.activityInfo.name);
		return start(WelcomeActivity.class, intent);
	}

	static void assertStarted(Class<?> type) {
		Intent next = nextStarted();
		// When nothing was started, null is compared with the class name, so the test fails with a
		// readable message rather than a NullPointerException.
		assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
	}

	@Test
	public void splashShowsButtonsAndVisitorEntersHome() throws Exception {
		// Called before launch so that this launch does not count as a first start; the guide test
		// instead clears the preferences and gets NewVersionActivity.
		NewVersionActivity.isFirstEnter();
		WelcomeActivity welcome = launch();
		assertSame(welcome, WelcomeActivity.welcomeActivity);
		ImageView splash = (ImageView) welcome.findViewById(R.id.imageview_operation_image);
		// Before hour 19 the day drawable is expected, and from 19:00 the night one, so 18:59
		// expects default_flash_day.
		int night = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 19 ? R.drawable.default_flash_day : R.drawable.default_flash_night;
		assertEquals(night, shadowOf(splash.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.imageview_welcome_login).getVisibility());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.imageview_welcome_visitor).getVisibility());

		click(welcome, R.id.imageview_welcome_visitor);
		assertStarted(HomeActivity.class);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void operationImageFromServerShowsOnNextStart() throws Exception {
		NewVersionActivity.isFirstEnter();
		launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return NetService.getDiscCacher().get("recomment.jsonOPOREATION_IMAGE") != null;
			}
		});
		// The second launch reads the cached operation image; a resource id of -1 means the
		// drawable did not come from a resource.
		final ImageView splash = (ImageView) launch().findViewById(R.id.imageview_operation_image);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(splash.getDrawable()).getCreatedFromResId() == -1;
			}
		});
	}

	@Test
	public void emptyOperationImageDropsTheCachedOne() throws Exception {
		NewVersionActivity.isFirstEnter();
		final String key = "recomment.jsonOPOREATION_IMAGE";
		launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return NetService.getDiscCacher().get(key) != null;
			}
		});
		// The server's seed is changed in place, and the finally block puts the old img back so
		// that later tests see it.
		JSONObject image = server.Api.seed.getJSONObject("operationImage");
		String img = image.getString("img");
		image.put("img", "");
		try {
			launch();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return NetService.getDiscCacher().get(key) == null;
				}
			});
		} finally {
			image.put("img", img);
		}
	}

	@Test
	public void firstStartShowsFourGuidePagesWhoseLastEntersHome() throws Exception {
		NewVersionActivity.clearSharedPreferences();
		WelcomeActivity welcome = launch();
		assertTrue(welcome.isFinishing());
		Intent intent = nextStarted();
		assertEquals(NewVersionActivity.class.getName(), intent.getComponent().getClassName());
		NewVersionActivity guide = start(NewVersionActivity.class, intent);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		View indicator = guide.findViewById(R.id.indicator);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, indicator.getVisibility());
		pager.setCurrentItem(3);
		// On the last of the four pages, index 3, the indicator becomes GONE once the page change
		// has settled.
		idle(100);
		assertEquals(View.GONE, indicator.getVisibility());

		click(guide, R.id.enter_qq);
		assertStarted(HomeActivity.class);
		assertTrue(guide.isFinishing());
		assertFalse(NewVersionActivity.isFirstEnter());
	}

	@Test
	public void savedSessionRestoresUserAndSplashGoesHomeByItself() throws Exception {
		login("10003", "123456");
		// Clearing the user and NetService leaves tryToLogin only the saved session to restore the
		// user from.
		Core.getInstance().setUser(null);
		NetService.clear();
		Core.getInstance().tryToLogin();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Core.getInstance().getUser_2() != null;
			}
		});
		assertEquals("10003", Core.getInstance().getUser_2().duoduoId);

		NewVersionActivity.isFirstEnter();
		WelcomeActivity welcome = launch();
		assertEquals(View.GONE, welcome.findViewById(R.id.imageview_welcome_login).getVisibility());
		// Nothing starts at once; HomeActivity starts only after 1600 ms of idle time.
		assertEquals(null, nextStarted());
		idle(1600);
		assertStarted(HomeActivity.class);
		assertTrue(welcome.isFinishing());
	}
}
