/*
 * Finds the launcher activity through the package manager and starts it. It then loops for the
 * configured number of seconds: each 100 ms step advances the looper and real time, and if the app
 * asked for another activity, builds it and makes it the screen to report. Finally it prints the
 * visible texts of that screen recursively, and lays out and draws its decor view at 480x800 into
 * a PNG.
 */
package com.jalsania.projectA.qq;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The host's part of starting the app: the Activity that the manifest's MAIN/LAUNCHER filter names is started under
 * Robolectric with the replacement backend running, the main looper runs for a few seconds as the device would (starting
 * the activities the app asks for), then what the screen shows is printed and a screenshot saved to target/start.png.
 * Run it with: mvn -B test -Dtest=StartApp -Dseconds=6
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		server.Server.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// get(0) takes the first matching activity and throws if the manifest declares none.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		// setClassName turns the implicit launch intent into an explicit one, so start can load
		// the activity class by name.
		launch.setClassName(app, launcher.activityInfo.name);
		Activity top = start(launch);
		// Long.getLong reads the system property "seconds" with a default of 6; for example,
		// -Dseconds=10 gives a 10 000 ms run.
		long end = System.currentTimeMillis() + Long.getLong("seconds", 6) * 1000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(100);
			// At most one requested start is taken per step, and any further ones are picked up in
			// later steps.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				// Earlier activities are not finished; only the most recently started one is
				// printed and drawn.
				top = start(next);
			}
		}
		View decor = top.getWindow().getDecorView();
		System.out.println("Screen: " + top.getClass().getName());
		print(decor);
		// The decor is measured and laid out by hand at exactly 480x800, so drawing into the
		// bitmap has a fixed size.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/start.png");
		FileOutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		// The class named by the intent's component is loaded reflectively and built like any
		// Robolectric activity.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextViews with empty text print nothing, so only labels that show something are listed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
