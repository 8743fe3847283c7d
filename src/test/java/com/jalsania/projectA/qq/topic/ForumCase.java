/*
 * Shared helpers for the forum-area Robolectric tests. They cover polling waits built on waitFor,
 * lookups of list rows and views, fake camera and send actions, and reads of the comment store in
 * server.Api. Every wait (until, rows, Fetch.get, send) re-checks its condition inside waitFor, so
 * the work it waits on must be driven by whatever waitFor runs between checks. The view searches
 * walk the hierarchy depth first and return the first match. The fragment lookup recurses through
 * child fragment managers in the same way.
 */
package com.jalsania.projectA.qq.topic;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;

/** Helpers of the forum area's tests. */
public abstract class ForumCase extends AppTestCase {

	/** Runs the looper until the call gives non-null, and returns it. */
	public static <T> T until(final Callable<T> call) throws Exception {
		// An anonymous Callable can assign to an element of a captured array but not to a local,
		// so this one-slot array carries the first non-null answer out of the wait.
		final Object[] out = new Object[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each answer is stored, and the wait ends at the first non-null one; a call that
				// keeps returning null keeps the wait going.
				return (out[0] = call.call()) != null;
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) out[0];
		return t;
	}

	/** Waits until the list's adapter holds more than min rows (headers and footers included). */
	public static void rows(final ListView list, final int min) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A missing adapter counts as not ready rather than failing. The count includes
				// headers and footers, so with one header, one footer and min 2, the wait passes
				// once one data row is present (count 3 > 2).
				return list.getAdapter() != null && list.getAdapter().getCount() > min;
			}
		});
	}

	/** The view the list shows at the adapter position. */
	public static View row(ListView list, int position) {
		// Asks the adapter to build the row for the position with no view to reuse, instead of
		// reading a child of the list.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the list's "load more" footer. */
	public static void loadMore(ListView list) {
		((ViewGroup) row(list, list.getAdapter().getCount() - 1)).getChildAt(0).performClick();
	}

	/**
	 * Fails with ClassCastException if the view with the id is not a TextView, and with
	 * NullPointerException if root has no such view.
	 */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A handler that keeps the answer; get() waits for it: the bean, or null with code set on failure. */
	public static class Fetch<T extends NetBean> extends NetHandler<T> {
		public T bean;
		/**
		 * code keeps 1 until onFailure overwrites it with the result's code.
		 */
		public int code = 1;
		/**
		 * done is set by either callback and is the only thing get() waits on; bean stays null
		 * after a failure.
		 */
		boolean done;

		@Override
		public void onSuccess(NetResult result, T bean, Object tag) {
			this.bean = bean;
			done = true;
		}

		@Override
		public void onFailure(NetResult result, Object tag) {
			code = result.getCode();
			done = true;
		}

		/**
		 * Returns null after a failure, so a caller that reads a field of the result fails with
		 * NullPointerException instead of waiting forever.
		 */
		public T get() throws Exception {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return done;
				}
			});
			return bean;
		}
	}

	/** Whether a showing dialog holds the text. */
	public static boolean dialogShows(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Among the dialogs the shadow has recorded as shown, only those still showing are
			// searched.
			if (d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) {
				return true;
			}
		}
		return false;
	}

	/** The newest comment the server holds for the topic. */
	public static JSONObject newest(int topicId) {
		JSONObject last = null;
		// The comments are iterated while holding the Api class lock, so the scan does not overlap
		// other code synchronized on that class.
		synchronized (server.Api.class) {
			for (JSONObject c : server.Api.comments.values()) {
				// Keeps the highest commentId for the topic; for example, comments 7 and 12 on the
				// same topic give 12. The result is null when the topic has no comment.
				if (c.getIntValue("topicId") == topicId && (last == null || c.getIntValue("commentId") > last.getIntValue("commentId"))) {
					last = c;
				}
			}
		}
		return last;
	}

	/** Taps the button that asks for the camera, and answers with a small picture written where the app asked. */
	public static void takePhoto(Activity a, View button) throws Exception {
		// Storage is marked as mounted before the tap, so the click runs with external storage
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		button.performClick();
		// The click must have started an activity for result; otherwise camera is null and the
		// next lines fail.
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		// Consumes the camera start, so a later nextStarted in the test does not return it.
		nextStarted();
		// The picture is written exactly at the EXTRA_OUTPUT Uri the app supplied, and mkdirs
		// creates its folder if it does not exist yet.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		// An 8x8 ARGB PNG at quality 100 is a tiny image that can still be decoded.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Answers RESULT_OK for the same intent with no data Intent, so the app can only find the
		// picture in the file it named.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** Taps the input bar's send button and waits until a success has cleared the box. */
	public static void send(final Activity a) throws Exception {
		a.findViewById(R.id.inputbar_commit_button).performClick();
		// Only a cleared input box ends the wait, so a send that leaves the text in place keeps
		// polling.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a.getWindow().getDecorView(), R.id.inputbar_inputbox).isEmpty();
			}
		});
	}

	/** Lays the activity's window out on a 480x800 screen. */
	public static void layout(Activity a) {
		View decor = a.getWindow().getDecorView();
		// EXACTLY specs force the decor to 480x800 whatever its own layout params say; layout then
		// places it at the origin.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
	}

	/** The first view under root whose text is the given one, or null. */
	public static View withText(View root, String text) {
		// Matches only when the whole text is equal.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The instanceof test in the loop condition makes a leaf view skip the loop; children are
		// searched in index order, depth first.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = withText(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The added fragment of the type, children of fragments included, or null. */
	public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		return find(activity.getSupportFragmentManager(), type);
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
		// The support FragmentManager can return null when it holds no fragments, so null is
		// treated as an empty list.
		for (Fragment f : manager.getFragments() == null ? new ArrayList<Fragment>() : manager.getFragments()) {
			// Empty slots are skipped. A fragment of another type is searched through its child
			// manager, so a match nested under an earlier fragment wins over a later top-level
			// one.
			T found = f == null ? null : type.isInstance(f) ? (T) f : find(f.getChildFragmentManager(), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
