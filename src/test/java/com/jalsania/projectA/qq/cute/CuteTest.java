/*
 * End-to-end tests of the cute module against the replacement backend: quality and phone photo
 * lists, big-photo viewers, rating, following and publishing. Helpers start HomeActivity on a
 * module and find child fragments. They also read the backend directly through data(), which sends
 * a GET with the app's cookies, so tests compare what the UI did with server figures such as
 * flowerCount or relationships. Backend state carries over between tests, so tests compare before
 * and after values instead of absolute ones.
 */
package com.jalsania.projectA.qq.cute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RadioButton;
import android.widget.TextView;

import org.apache.http.cookie.Cookie;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Cute;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.index.IndexFragment;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.usercenter.leaveword.UCLeaveWordActivity;

public class CuteTest extends AppTestCase {

	/** Home, started with HomeActivity.start's extra, showing module position. */
	public static HomeActivity home(int position) throws Exception {
		// Waits until the module fragment is in content_frame, then idles 100 ms more so its first
		// posted work can run.
		final HomeActivity home = start(HomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("position", position));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null;
			}
		});
		idle(100);
		return home;
	}

	@SuppressWarnings("unchecked")
	public static <T> T child(Fragment parent, Class<T> type) {
		// Searches only the parent's direct child fragments and returns the first of the type, or
		// null.
		for (Fragment f : parent.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		return null;
	}

	/** The "data" of the backend's answer to a GET with the app's cookies (its session, if any). */
	public static JSONObject data(String url) throws Exception {
		URLConnection connection = new URL(url).openConnection();
		for (Cookie cookie : NetService.getCookieStore().getCookies()) {
			// Each cookie is sent as its own Cookie header, carrying only name=value.
			connection.addRequestProperty("Cookie", cookie.getName() + "=" + cookie.getValue());
		}
		InputStream in = connection.getInputStream();
		// The "\\A" delimiter makes the Scanner return the whole body as one token.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return JSON.parseObject(body).getJSONObject("data");
	}

	public static JSONObject find(JSONArray list, String key, int value) {
		for (int i = 0; i < list.size(); i++) {
			// getIntValue yields 0 for a missing key, so searching for 0 would also match entries
			// without the key.
			if (list.getJSONObject(i).getIntValue(key) == value) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** Whether user from follows user to, as the backend lists it. */
	public static boolean follows(int from, int to) throws Exception {
		// Only the first 100 relationships of from are checked.
		JSONArray list = data("http://app.portal.example/queryUserRelationship.json?limit=100&type=1&sourceUid=" + from)
				.getJSONArray("list");
		for (int i = 0; i < list.size(); i++) {
			if (list.getJSONObject(i).getJSONObject("user").getIntValue("id") == to) {
				return true;
			}
		}
		return false;
	}

	public static void waitCount(final Adapter adapter, final int atLeast) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getCount() >= atLeast;
			}
		});
	}

	/** A tap on the list's "more" footer. */
	public static void loadMore(ListView list) {
		// The list's adapter includes the footer as its last item, and the footer's first child
		// takes the tap.
		ListAdapter all = list.getAdapter();
		((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	/** A user's tap on the first star of a rating bar. */
	static void rateOne(RatingBar bar) {
		// From an empty bar, one right-key step gives the one-star rating the tests check for.
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
	}

	static int qualityFlowers(int id) throws Exception {
		// Looks the photo up by id among the first 100 quality entries; if it is absent, find
		// returns null and the call throws.
		return find(data("http://app.portal.example/recomment.json?businessName=qq_lian_men&limit=100").getJSONArray("recomments"),
				"id", id).getIntValue("flowerCount");
	}

	static int phoneFlowers(int topicId) throws Exception {
		return find(data("http://app.portal.example/baozhao/queryList.json?limit=100").getJSONArray("recomments"), "topicId",
				topicId).getIntValue("flowerCount");
	}

	/**
	 * Returns -1 when no row has the id.
	 */
	static int indexOf(CuteAdapter adapter, int id) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((Cute) adapter.getItem(i)).id == id) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void qualityPhotosByGenderAndRating() throws Exception {
		login("10004", "654321");
		HomeActivity home = home(2);
		CuteFragment cute = (CuteFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		final QualityCuteFragment quality = child(cute, QualityCuteFragment.class);
		// The first page must hold exactly 10 rows, and loading more must add at least one.
		waitCount(quality.adapter, 10);
		assertEquals(10, quality.adapter.getCount());
		loadMore(quality.xListView);
		waitCount(quality.adapter, 11);
		// Counting distinct ids means a second page that repeats earlier rows cannot pass the
		// check that there are more than 10.
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < quality.adapter.getCount(); i++) {
			ids.add(((Cute) quality.adapter.getItem(i)).id);
		}
		int all = ids.size();
		assertTrue(all > 10);

		shadowOf(home).clickMenuItem(R.id.menu_cute_filter_girl);
		// A count below 10 shows the filtered list has replaced the full one, and it must still be
		// non-empty and smaller than all.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return quality.adapter.getCount() < 10;
			}
		});
		assertTrue(quality.adapter.getCount() > 0 && quality.adapter.getCount() < all);
		quality.adapter.getView(0, null, quality.xListView).findViewById(R.id.person_look).performClick();
		start(CuteWatchBigImagePagingActivity.class, nextStarted());
		idle(1000);
		// After the big viewer has been open for a second, every row must still be CATEGORY_LADY.
		for (int i = 0; i < quality.adapter.getCount(); i++) {
			assertEquals(AbstractCuteFragment.CATEGORY_LADY, ((Cute) quality.adapter.getItem(i)).categoryId);
		}

		// The backend count is read first, and the wait targets before + 1, so earlier tests'
		// flowers do not matter.
		final int before = qualityFlowers(201);
		View row = quality.adapter.getView(indexOf(quality.adapter, 201), null, quality.xListView);
		RatingBar bar = (RatingBar) row.findViewById(R.id.rating_bar);
		rateOne(bar);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return qualityFlowers(201) == before + 1;
			}
		});
		idle(200);
		// The row's model must record the user's one flower, and the bar must be locked against a
		// second rating.
		assertEquals(1, ((Cute) quality.adapter.getItem(indexOf(quality.adapter, 201))).userFlowerCount);
		assertFalse(bar.isEnabled());
	}

	@Test
	public void phonePhotosNewestPopularFlowersAndFollow() throws Exception {
		login("10004", "654321");
		HomeActivity home = home(2);
		CuteFragment cute = (CuteFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The first tap on tab 1 selects the phone photos, whose rows must come newest first by
		// publishTime string order.
		cute.getIndicator().getTabView(1).performClick();
		idle(100);
		final MobileCuteFragment phone = child(cute, MobileCuteFragment.class);
		waitCount(phone.adapter, 2);
		for (int i = 1; i < phone.adapter.getCount(); i++) {
			assertTrue(((Cute) phone.adapter.getItem(i - 1)).publishTime.compareTo(((Cute) phone.adapter.getItem(i)).publishTime) >= 0);
		}
		// Tapping the already selected tab switches its sort to popular: the label changes, and
		// the rows must reach descending flowerCount with at least two rows.
		cute.getIndicator().getTabView(1).performClick();
		assertEquals("人气手机爆照", cute.getIndicator().getTabView(1).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				boolean sorted = phone.adapter.getCount() >= 2;
				for (int i = 1; i < phone.adapter.getCount(); i++) {
					sorted &= ((Cute) phone.adapter.getItem(i - 1)).flowerCount >= ((Cute) phone.adapter.getItem(i)).flowerCount;
				}
				return sorted;
			}
		});

		int at = -1;
		// Finds the first row posted by user 2: at is reset to -1 on each miss, and the loop stops
		// as soon as it is set.
		for (int i = 0; i < phone.adapter.getCount() && at < 0; i++) {
			at = ((Cute) phone.adapter.getItem(i)).user.id == 2 ? i : -1;
		}
		int topicId = Integer.parseInt(((Cute) phone.adapter.getItem(at)).topicId);
		int before = phoneFlowers(topicId);
		View row = phone.adapter.getView(at, null, phone.xListView);
		rateOne((RatingBar) row.findViewById(R.id.rating_bar));
		idle(1000);
		assertEquals(before + 1, phoneFlowers(topicId));

		// The follow button toggles, so the expected result depends on the prior relationship. If
		// 4 already followed 2, the tap unfollows and the label returns to square_addfriend.
		final boolean followed = follows(4, 2);
		final TextView label = (TextView) row.findViewById(R.id.add_friend_text);
		row.findViewById(R.id.add_friend).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return follows(4, 2) != followed;
			}
		});
		idle(200);
		assertEquals(home.getString(followed ? R.string.square_addfriend : R.string.square_addfriended), label.getText().toString());

		row.findViewById(R.id.leaveword).performClick();
		// The leave-word button must start UCLeaveWordActivity with the photo owner's id as
		// user_id.
		Intent next = nextStarted();
		assertEquals(UCLeaveWordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("user_id", 0));
	}

	@Test
	public void cuteStarsOnIndexOpenTopicAndCuteModule() throws Exception {
		// No login here, because the session is forgotten after every test.
		HomeActivity home = home(0);
		IndexFragment index = (IndexFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		final CuteStarFragment stars = child(index, CuteStarFragment.class);
		final TextView name = (TextView) stars.getView().findViewById(R.id.cute_star_1_name);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().length() > 0;
			}
		});
		assertEquals("小花", name.getText().toString());
		stars.getView().findViewById(R.id.cute_star_1).performClick();
		Intent next = nextStarted();
		assertEquals(TopicActivity.class.getName(), next.getComponent().getClassName());

		// Star 4 does not start an activity; it switches home's content to CuteFragment and its
		// title.
		stars.getView().findViewById(R.id.cute_star_4).performClick();
		idle(400);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CuteFragment);
		assertEquals("圈联萌", home.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void bigPhotosPageAndRateAfterLogin() throws Exception {
		HomeActivity home = home(2);
		CuteFragment cute = (CuteFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		QualityCuteFragment quality = child(cute, QualityCuteFragment.class);
		waitCount(quality.adapter, 2);
		quality.adapter.getView(0, null, quality.xListView).findViewById(R.id.person_look).performClick();
		Intent intent = nextStarted();
		// Tapping row 0 opens the pager at position 0, and the pager must hold the same number of
		// photos as the list.
		assertEquals(0, intent.getIntExtra(CuteWatchBigImagePagingActivity.POSITION, -1));
		CuteWatchBigImagePagingActivity big = start(CuteWatchBigImagePagingActivity.class, intent);
		ViewPager pager = (ViewPager) big.findViewById(R.id.cute_watch_big_viewpager);
		assertEquals(quality.adapter.getCount(), pager.getAdapter().getCount());
		// Laid out 480 wide, the page for item 1 sits at left 480. Its rating bar is found by
		// position because the pager's child order does not follow item order.
		pager.setCurrentItem(1, false);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);

		Cute shown = (Cute) quality.adapter.getItem(1);
		RatingBar bar = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == 480) {
				bar = (RatingBar) page.findViewById(R.id.rating_bar);
			}
		}
		// Without a session, rating starts LoginActivity and the bar stays at 0.
		rateOne(bar);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(0f, bar.getRating(), 0f);

		// After login, the same bar in the already open pager must accept the rating.
		login("10004", "654321");
		int before = qualityFlowers(shown.id);
		rateOne(bar);
		idle(1000);
		assertEquals(before + 1, qualityFlowers(shown.id));
	}

	@Test
	public void singleBigPhotoRatesThroughTheListItCameFrom() throws Exception {
		// 10004 may have rated this photo already in another test, which locks its bar
		login("10003", "123456");
		// The first quality photo listed by the backend is parsed into a Cute and opened with
		// QualityCuteFragment's simple name as its source list.
		Cute cute = JSON.parseArray(data("http://app.portal.example/recomment.json?businessName=qq_lian_men&limit=100")
				.getJSONArray("recomments").toJSONString(), Cute.class).get(0);
		CuteWatchBigImageActivity.open(Robolectric.buildActivity(Activity.class).setup().get(), cute, QualityCuteFragment.class.getSimpleName());
		CuteWatchBigImageActivity big = start(CuteWatchBigImageActivity.class, nextStarted());
		// Tapping the icon must make the bottom bar, which holds the rating bar, visible.
		big.findViewById(R.id.icon).performClick();
		assertEquals(View.VISIBLE, big.findViewById(R.id.bottom).getVisibility());
		int before = qualityFlowers(cute.id);
		rateOne((RatingBar) big.findViewById(R.id.rating_bar));
		idle(1000);
		assertEquals(before + 1, qualityFlowers(cute.id));
	}

	@Test
	public void publishPhotoFromCameraReachesTheTab() throws Exception {
		login("10004", "654321");
		// The camera path needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = home(2);
		CuteFragment cute = (CuteFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		QualityCuteFragment quality = child(cute, QualityCuteFragment.class);
		waitCount(quality.adapter, 2);
		int count = quality.adapter.getCount();

		shadowOf(home).clickMenuItem(R.id.menu_cute_add);
		// The add menu first shows a notice dialog, confirming it opens a chooser, and "take
		// photo" starts PublishCuteActivity for result.
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.findViewById(R.id.notify_surebt).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.cute_photo_take).performClick();
		Intent publishIntent = shadowOf(home).getNextStartedActivityForResult().intent;
		final PublishCuteActivity publish = start(PublishCuteActivity.class, publishIntent);

		// Publish starts the camera at once. The test writes a 40x60 PNG to the EXTRA_OUTPUT path,
		// where the camera would, then returns RESULT_OK.
		Intent camera = shadowOf(publish).getNextStartedActivity();
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(out.getPath());
		file.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(file);
		Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		((RadioButton) publish.findViewById(R.id.gender_female)).setChecked(true);
		// User 4's phone-photo count is read before publishing, so the check after it is relative.
		int phones = data("http://app.portal.example/baozhao/queryList.json?limit=1000&onesUserId=4").getJSONArray("recomments").size();

		shadowOf(publish).clickMenuItem(R.id.publish_button);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return publish.isFinishing();
			}
		});
		JSONArray mine = data("http://app.portal.example/baozhao/queryList.json?limit=1000&onesUserId=4").getJSONArray("recomments");
		assertEquals(phones + 1, mine.size());
		// The newest of user 4's phone photos must be the upload, with the categoryId the test
		// expects for the female choice.
		assertEquals(1, mine.getJSONObject(0).getIntValue("categoryId"));

		// Handing publish's result to home must put the new photo, owned by user 4, at the top of
		// the quality list. Its bar must be at 0 and disabled, and the new-item tip must be shown.
		shadowOf(home).receiveResult(publishIntent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		assertEquals(count + 1, quality.adapter.getCount());
		assertEquals(4, ((Cute) quality.adapter.getItem(0)).user.id);
		RatingBar bar = (RatingBar) quality.adapter.getView(0, null, quality.xListView).findViewById(R.id.rating_bar);
		assertEquals(0f, bar.getRating(), 0f);
		assertFalse(bar.isEnabled());
		assertEquals(View.VISIBLE, quality.getView().findViewById(R.id.has_new_tip).getVisibility());
	}

	/** The device's gallery: one picture, at path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the provider is registered; every query ignores its arguments and
		 * returns one row whose DATA column is this path.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void galleryPhotoNeedsAGenderBeforeUpload() throws Exception {
		login("10004", "654321");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PublishCuteActivity publish = start(PublishCuteActivity.class,
				PublishCuteActivity.getIntent(RuntimeEnvironment.getApplication(), 1));
		Intent gallery = shadowOf(publish).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());

		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "g.png");
		FileOutputStream stream = new FileOutputStream(file);
		Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		Gallery.path = file.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(2, ((ViewGroup) publish.findViewById(R.id.image_container)).getChildCount());

		// Without a gender, publishing must show the prompt, send no upload to the backend, and
		// leave the activity open.
		int uploads = server.Api.uploads.size();
		shadowOf(publish).clickMenuItem(R.id.publish_button);
		idle(500);
		assertEquals(publish.getString(R.string.publish_cute_without_gender_prompt),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_topic_tip_line01)).getText().toString());
		assertEquals(uploads, server.Api.uploads.size());
		assertFalse(publish.isFinishing());
	}
}
