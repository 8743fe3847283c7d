/*
 * Shadows SystemClock.sleep. On the main thread it keeps Robolectric's paused-clock behaviour,
 * which moves the looper clock. On any other thread it blocks that thread in real time. reset
 * delegates to the parent so clock state is cleared between tests.
 */
package com.jalsania.projectA.qq;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPausedSystemClock;

import android.os.Looper;
import android.os.SystemClock;

/**
 * Test host: SystemClock.sleep on a worker thread (loopj sleeps there between retries of an aborted request) waits in
 * real time, as on a device, instead of moving the main looper's clock under a running test.
 */
@Implements(SystemClock.class)
public class DeviceSleepClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		// Only main-thread sleeps go to the paused clock, because moving that clock from a worker
		// would fire main-looper tasks early under a running test.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Catching the interruption clears the thread's interrupt flag, so it is set again for
			// code further up the worker's stack.
			Thread.currentThread().interrupt();
		}
	}

	@Resetter
	public static synchronized void reset() {
		ShadowPausedSystemClock.reset();
	}
}
