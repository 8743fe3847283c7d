/*
 * Base for app tests against the replacement backend. Subclasses call login to get a session,
 * start activities fully set up, tap views with click, and wait with waitFor or idle. Both waits
 * advance the main looper's clock and real time, because responses arrive from network threads.
 * nextStarted takes the next recorded activity start off the host's list.
 */
package com.jalsania.projectA.qq;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.network.NetService;

/**
 * Test helper: the replacement backend runs once per JVM; each test runs the app's main looper (and real time, for the
 * network) until what it waits for has happened; the session and the net caches, which live in static state, are
 * forgotten after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSleepClock.class)
public abstract class AppTestCase {

	@BeforeClass
	public static void startServer() {
		server.Server.ensureStarted();
	}

	@After
	public void forgetSession() {
		// Cookies are cleared before NetService's own state, so the next test starts with no
		// session.
		NetService.getCookieStore().clear();
		NetService.clear();
	}

	/** Runs the main looper until the condition holds; fails after 30 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is always called at least once before the deadline is checked. Each failed
		// poll idles 50 ms, so a full 30 s wait is about 600 polls.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			idle(50);
		}
	}

	/** Lets the given milliseconds pass on the main looper's clock and in real time. */
	public static void idle(long millis) throws InterruptedException {
		// idleFor runs main-looper tasks due within the window, and the sleep gives network
		// threads real time to answer; either one alone would stall tests that wait on responses.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Thread.sleep(millis);
	}

	/** Logs in through NetService as the login screen does, and tells Core. */
	public static UserDetail login(String account, String password) throws Exception {
		// A one-element array lets the anonymous handler hand the user back, since captured locals
		// must be effectively final.
		final UserDetail[] user = new UserDetail[1];
		NetService.login(null, account, password, new NetHandler<UserDetail>() {
			@Override
			public void onSuccess(NetResult result, UserDetail bean, Object tag) {
				// Core is told before user[0] is set, so by the time waitFor returns, Core already
				// holds the logged-in user.
				Core.getInstance().notifyUserInfoChanged(bean, "login");
				user[0] = bean;
			}

			@Override
			public void onFailure(NetResult result, Object tag) {
				// A failed login throws with the backend's detail as the message instead of
				// leaving user[0] null.
				throw new AssertionError(result.getDetail());
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user[0] != null;
			}
		});
		return user[0];
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the activity through create, start, resume and becoming visible before it
		// is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity the app asked the host to start last, or null. */
	public static Intent nextStarted() {
		// Each call removes the intent it returns, so successive calls walk through the starts,
		// and callers can use it just to clear a pending one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}
}
