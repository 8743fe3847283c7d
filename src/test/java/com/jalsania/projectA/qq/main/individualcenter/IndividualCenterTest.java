/*
 * Checks the personal center screen against server.Api. It covers what one's own center and
 * another user's center show, changing the cover, giving a cover flower, and claiming the
 * online-time reward, including the moment it becomes claimable. It also covers saving a remark
 * name. open starts IndividualCenterActivity and waits until the name and topic list are filled,
 * api reads a backend answer over HTTP with no session cookie, and texts flattens every visible
 * text of a view tree. IndividualSettingTest imports open, text and texts. The tests change
 * backend state such as covers and flower counts, so several compare against values read just
 * before the action instead of fixed numbers.
 */
package com.jalsania.projectA.qq.main.individualcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.OnlineTime;
import com.jalsania.projectA.qq.main.individualcenter.cover.CoverFlowerListActivity;
import com.jalsania.projectA.qq.utils.dialog.UniversalNotifyDialog;

import server.Api;

public class IndividualCenterTest extends AppTestCase {

	static Fragment child(Activity a, String tag) {
		// Throws a NullPointerException when the center fragment is not attached yet, and a
		// ClassCastException for any other activity type.
		Fragment center = ((IndividualCenterActivity) a).getSupportFragmentManager().findFragmentByTag("INDIVIDUAL_CENTER_FRAGMENT");
		return center.getChildFragmentManager().findFragmentByTag(tag);
	}

	/** Opens a user's center (-1: own) and waits until the info pages show. */
	public static Activity open(int userId) throws Exception {
		final Activity a = start(IndividualCenterActivity.class,
				new Intent().putExtra(IndividualCenterActivity.KEY_INDIVIDUAL_CENTER_USER_ID, userId));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView name = (TextView) a.findViewById(R.id.user_name);
				// Both a non-empty user name and the topics_wrapper view must be present before
				// the page counts as loaded.
				return name != null && name.getText().length() > 0 && a.findViewById(R.id.topics_wrapper) != null;
			}
		});
		return a;
	}

	/** The data of a backend answer, fetched without a session. */
	public static JSONObject api(String pathAndQuery) throws Exception {
		// No Cookie header is sent, so Api sees no user: viewer-only fields such as remarkName and
		// isFlowered are left out, and an endpoint that needs a login fails.
		java.io.InputStream in = new java.net.URL("http://app.portal.example/" + pathAndQuery).openStream();
		return JSON.parseObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
	}

	/** Every text shown in a view tree, joined. */
	public static String texts(View v) {
		// A hidden view, gone or invisible, yields "" and its children are skipped. Every visible
		// TextView, Buttons and EditTexts included, gives its text plus "|", so a row showing
		// "1992" and "年" yields "1992|年|".
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		String s = "";
		// The loop condition also checks for ViewGroup, so a visible leaf that is not a TextView
		// gives "".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	public static boolean dialogShows(String part) {
		// Whether the latest dialog is still showing is not checked, only what its window's view
		// tree holds.
		return ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(part);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void ownAndOtherCenter() throws Exception {
		Activity a = start(IndividualCenterActivity.class, new Intent());
		idle(100);
		// Without a login the center must hold the embedded login fragment under this tag.
		assertNotNull(child(a, "EMBED_LOGIN_GRAGMENT"));

		login("10002", "123456");
		a = open(-1);
		assertEquals("我的圈圈", a.getTitle().toString());
		assertEquals("小花", text(a, R.id.user_name));
		// The coin part is taken from Core's current user rather than a fixed number.
		assertEquals("LV4  积分120  圈币" + Core.getInstance().getUser_2().money, text(a, R.id.text1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit_information).getVisibility());
		// 话题, 回复, 精华, 收藏 (each with a line)
		assertEquals(8, ((ViewGroup) a.findViewById(R.id.topics_wrapper)).getChildCount());

		// On another user's center the title switches to 他的圈圈, a leave-word button appears and the
		// topic rows drop from eight to six.
		a = open(1);
		assertEquals("他的圈圈", a.getTitle().toString());
		assertEquals("圈圈管理员", text(a, R.id.user_name));
		assertEquals("签名:欢迎大家", text(a, R.id.text3));
		assertEquals("给他留言", text(a, R.id.leave_word));
		assertEquals(6, ((ViewGroup) a.findViewById(R.id.topics_wrapper)).getChildCount());
	}

	@Test
	public void changeCoverAndFlowers() throws Exception {
		login("10003", "123456");
		final Activity a = open(-1);
		click(a, R.id.change_cover_text);
		// External storage is reported as mounted before the photo option is clicked, so that
		// choice runs with storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowDialog.getLatestDialog().findViewById(R.id.cute_photo_select).performClick();
		// The pick is never run; its result is delivered by hand with a 48x28 bitmap under "data".
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		final String before = Api.users.get(3).getString("coverUrl");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(48, 28, Bitmap.Config.ARGB_8888)));
		// The wait ends when a UniversalNotifyDialog is the latest dialog. By then Api.users must
		// hold a new cover URL, and the "/upload/" check relies on Api.store naming uploads
		// "/upload/" plus a sequence number.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof UniversalNotifyDialog;
			}
		});
		String cover = Api.users.get(3).getString("coverUrl");
		assertTrue(cover.contains("/upload/") && !cover.equals(before));

		// a visitor flowers user 4's cover; the owner's button opens the list
		final Activity b = open(4);
		// The count is read fresh from the backend. Api.route accepts one flower per giver and
		// receiver per calendar day and refuses one to oneself, so the visitor must not have
		// flowered user 4 yet today.
		final int count = api("queryUser.json?userId=4").getIntValue("coverFlowerCnt");
		assertEquals(String.valueOf(count), text(b, R.id.cover_flower_text));
		click(b, R.id.cover_flower_button);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Ends once the shown count is one above the backend's count from before the
				// click.
				return text(b, R.id.cover_flower_text).equals(String.valueOf(count + 1));
			}
		});
		assertFalse(b.findViewById(R.id.cover_flower_button).isEnabled());
		assertEquals(count + 1, api("queryUser.json?userId=4").getIntValue("coverFlowerCnt"));
		// On one's own center the same button opens CoverFlowerListActivity instead of giving a
		// flower.
		click(a, R.id.cover_flower_button);
		assertEquals(CoverFlowerListActivity.class.getName(), nextStarted().getComponent().getClassName());

		// "我赞过的" lists user 4
		final AppCompatActivity list = (AppCompatActivity) start(CoverFlowerListActivity.class,
				new Intent().putExtra("otherFlowerMe", false));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : list.getSupportFragmentManager().findFragmentById(R.id.cover_flower_list_fragment)
						.getChildFragmentManager().getFragments()) {
					// Every child fragment is expected to have arguments. The wait ends only when
					// the fragment with otherFlowerMe false has its view and lists 路人甲 in its
					// xlistview.
					if (!f.getArguments().getBoolean("otherFlowerMe") && f.getView() != null
							&& texts(f.getView().findViewById(R.id.xlistview)).contains("路人甲")) {
						return true;
					}
				}
				return false;
			}
		});
	}

	public static void waitOnline() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Tests on the reward call this first, so the center opens with the online time
				// already known.
				return Core.getInstance().getOnlineTime() != null;
			}
		});
	}

	@Test
	public void onlineTimeReward() throws Exception {
		login("10001", "123456");
		waitOnline();
		int money = Api.users.get(1).getIntValue("money");
		final Activity a = open(-1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.online_time_column).getVisibility());
		// "1\\d:\\d\\d" accepts 10:00 to 19:59, which is past the first reward threshold and short
		// of the second.
		assertTrue(text(a, R.id.online_time_text).matches("1\\d:\\d\\d"));
		View gain = a.findViewById(R.id.online_gain_coin_layout);
		assertTrue(gain.isEnabled());
		// In Api, a reported minute count in that range reaches only the 10 of REWARD_MIN, whose
		// coin in REWARD_COIN is 5. That matches the +5 asserted for both the backend and Core.
		gain.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialogShows("领取5圈币成功");
			}
		});
		assertFalse(gain.isEnabled());
		assertEquals(money + 5, Api.users.get(1).getIntValue("money"));
		assertEquals(money + 5, Core.getInstance().getUser_2().money);
		assertTrue(Core.getInstance().getOnlineTime().status.get("10"));
	}

	/** The claim turns on when the tick reaches a threshold exactly, and stays off below it. */
	@Test
	public void rewardThresholdReachedByTick() throws Exception {
		login("10004", "654321");
		waitOnline();
		// The record starts at 1700 seconds with only the 10-minute reward claimed, so the next
		// threshold is 30 minutes, 1800 seconds.
		OnlineTime t = new OnlineTime();
		t.seconds = 1700;
		t.elapsedRealtime = SystemClock.elapsedRealtime();
		t.status = new java.util.HashMap<String, Boolean>();
		for (String m : new String[] {"10", "30", "50", "90"}) {
			t.status.put(m, m.equals("10"));
		}
		Core.getInstance().setOnlineTime(t);
		Activity a = open(-1);
		// The record Core holds is changed after the screen opened. The test expects the screen to
		// count on from 1799 seconds, using the new elapsedRealtime as its base.
		t.seconds = 1799;
		t.elapsedRealtime = SystemClock.elapsedRealtime();
		idle(500);
		// Still below 1800 seconds, so claiming stays off.
		assertFalse(a.findViewById(R.id.online_gain_coin_layout).isEnabled());
		idle(1500);
		// After idle(1500) the time must read 30:0x, showing that 1800 seconds were reached, and
		// the claim must now be on.
		assertTrue(text(a, R.id.online_time_text).startsWith("30:0"));
		assertTrue(a.findViewById(R.id.online_gain_coin_layout).isEnabled());
	}

	@Test
	public void editRemarkName() throws Exception {
		login("10003", "123456");
		// This page is kept open to check later that a remark on user 2 leaves it alone. Api keys
		// remarks by viewer id and target id joined with ":".
		Activity other = open(1);
		String otherRemark = text(other, R.id.remark_name);
		final Activity a = open(2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.remark_name).getVisibility());
		click(a, R.id.remark_name);
		Intent edit = nextStarted();
		// The click only records the start of EditRemarkNameActivity with the target's id, so the
		// test starts that activity itself from the same intent.
		assertEquals(2, edit.getIntExtra(EditRemarkNameActivity.USER_ID, 0));
		Activity e = start(EditRemarkNameActivity.class, edit);
		((EditText) e.findViewById(R.id.remark_name_edit_text)).setText("小花同学");
		shadowOf(e).clickMenuItem(R.id.save);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.remark_name).equals("小花同学");
			}
		});
		// A freshly opened page of user 2 must show the saved remark too, not just the page that
		// was open while saving.
		assertEquals("小花同学", text(open(2), R.id.remark_name));
		// the page of another followed user keeps its own remark
		assertEquals(otherRemark, text(other, R.id.remark_name));
	}
}
