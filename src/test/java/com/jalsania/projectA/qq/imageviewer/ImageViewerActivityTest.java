/*
 * Follows a content image from a topic into the image viewer. The topic is laid out at 480×800
 * until an image appears inside its rich text. Clicking that image must start the viewer with a
 * middle-size image path. In the viewer the test then rotates the image, zooms it by double tap,
 * and saves it by long press and confirmation, which must broadcast a media scan for a non-empty
 * file.
 */
package com.jalsania.projectA.qq.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.utils.widget.HtmlTextView;

public class ImageViewerActivityTest extends AppTestCase {

	/** The first image inside rich content under view, or null. */
	static ImageView contentImage(View view) {
		// Searches depth first, in child order. An ImageView counts only when its direct parent is
		// an HtmlTextView, so other images in the layout are skipped.
		if (view instanceof ImageView && view.getParent() instanceof HtmlTextView) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ImageView found = contentImage(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The hypotenuse of the scale and skew terms gives the scale whatever the rotation. For
	 * example, a 90° turn at scale 2 has MSCALE_X 0 and MSKEW_Y 2, giving 2.
	 */
	static float scale(ImageView image) {
		float[] m = new float[9];
		image.getImageMatrix().getValues(m);
		return (float) Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]);
	}

	/**
	 * Sends a single-pointer event at (100, 100) with no meta state. Down time and event time are
	 * separate, so taps and holds can be timed.
	 */
	static void touch(View view, long down, long at, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(down, at, action, 100, 100, 0));
	}

	@Test
	public void topicImageOpensViewerThatRotatesAndSavesOnLongPress() throws Exception {
		// External storage is reported as mounted so the save step can write its file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final View topic = start(TopicActivity.class, TopicActivity.getIntent(RuntimeEnvironment.getApplication(), 1))
				.getWindow().getDecorView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Images only appear after the rich text is laid out, so every poll measures and
				// lays out the whole window again.
				topic.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				topic.layout(0, 0, 480, 800);
				return contentImage(topic) != null;
			}
		});
		contentImage(topic).performClick();
		Intent intent = nextStarted();
		assertTrue(intent.getStringExtra("IMAGE_PATH").endsWith("size=middle&src=http://img0.pictures.example/upload/seed/p1.png"));

		final ImageViewerActivity viewer = start(ImageViewerActivity.class, intent);
		// The progress bar going GONE marks the image as loaded, so its matrix is meaningful from
		// here on.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return viewer.findViewById(R.id.progressBar_image_detail).getVisibility() == View.GONE;
			}
		});
		ImageView image = (ImageView) viewer.findViewById(R.id.image);
		// Copied so the baseline is a separate Matrix from the one the view reports after
		// rotation.
		Matrix before = new Matrix(image.getImageMatrix());
		click(viewer, R.id.button_turn_left);
		assertFalse(before.equals(image.getImageMatrix()));

		float scale = scale(image);
		long now = SystemClock.uptimeMillis();
		// Two 50 ms taps 100 ms apart form a double tap. After 500 ms of idling, the scale must
		// exceed 1.5 times the previous value.
		touch(image, now, now, MotionEvent.ACTION_DOWN);
		touch(image, now, now + 50, MotionEvent.ACTION_UP);
		touch(image, now + 100, now + 100, MotionEvent.ACTION_DOWN);
		touch(image, now + 100, now + 150, MotionEvent.ACTION_UP);
		idle(500);
		assertTrue(scale(image) > scale * 1.5f);

		now = SystemClock.uptimeMillis();
		// A down with no up, held for 1000 ms, is a long press. It opens the save dialog that is
		// confirmed next.
		touch(image, now, now, MotionEvent.ACTION_DOWN);
		idle(1000);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_surebt).performClick();
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertTrue(new File(scan.getData().getPath()).length() > 0);
	}
}
