/*
 * Exercises the group screen end to end for a logged-in user. It joins a group, checks in and
 * confirms the score rises on both the server and the cached user. It then filters the topic list
 * through the action bar dropdown, leaves through the menu and a confirm dialog, and reopens the
 * group from the intent of a desktop shortcut. The steps share one activity and must run in this
 * order, because each step starts from the state the previous server round trip left. A second
 * test checks the side menu's message badge and its link to the message screen.
 */
package com.jalsania.projectA.qq.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.main.individualcenter.IndividualCenterTest;
import com.jalsania.projectA.qq.topic.ForumCase;

public class GroupTest extends ForumCase {

	/**
	 * Reads the label of the join/check-in button, whose text is how each step's server result is
	 * observed.
	 */
	private static String button(GroupActivity a) {
		return text(a, R.id.textview_group_button_text);
	}

	/**
	 * Searches from the decor view, so views outside the content area, such as the sliding menu,
	 * are found too.
	 */
	private static String text(GroupActivity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Polls until the button shows the given label. Join, check-in and leave are each awaited this
	 * way, because their results arrive asynchronously.
	 */
	private static void waitButton(final GroupActivity a, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(button(a));
			}
		});
	}

	/**
	 * Builds every adapter position of the side menu's list through row() and reports whether any
	 * row holds a view with the name. An empty adapter gives false.
	 */
	private static boolean listed(ListView side, String name) {
		for (int i = 0; i < side.getAdapter().getCount(); i++) {
			if (withText(row(side, i), name) != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void joinCheckInFilterLeaveAndShortcut() throws Exception {
		login("10004", "654321");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra(GroupActivity.GROUP_ID, 11);
		final GroupActivity a = start(GroupActivity.class, open);
		final GroupFragment f = fragment(a, GroupFragment.class);
		// Group 11 starts unjoined for this user, so the first label is the join one, and two
		// topics are seeded for it.
		waitButton(a, "加入圈子");
		assertEquals("摄影爱好者", text(a, R.id.textview_name));
		assertEquals(2, f.topics.size());

		// Joining flips the button to the check-in label and adds the group to the side menu's
		// list.
		a.findViewById(R.id.linearlayout_group_button).performClick();
		waitButton(a, "签到");
		final ListView side = (ListView) a.findViewById(R.id.my_group_listview);
		assertTrue(listed(side, "摄影爱好者"));
		// Both scores are read before check-in, the server's user record and Core's cached user,
		// so each can be checked to grow by exactly 5.
		int score = server.Api.users.get(4).getIntValue("score"), mine = Core.getInstance().getUser_2().score;
		a.findViewById(R.id.linearlayout_group_button).performClick();
		waitButton(a, "已签到");
		assertEquals(score + 5, server.Api.users.get(4).getIntValue("score"));
		assertEquals(mine + 5, Core.getInstance().getUser_2().score);

		layout(a);
		// the load at the list's end that the layout starts ends before the block is switched
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String shown = IndividualCenterTest.texts(a.getWindow().getDecorView());
				return !shown.contains("加载更多") && !shown.contains("正在加载...");
			}
		});
		// picked as in the action bar's dropdown: Spinner.setSelection(int), which Robolectric's shadow reports at once
		// and again after layout, is told once on a device; setSelection(int, boolean) is told once, after layout
		ViewGroup bar = (ViewGroup) a.findViewById(android.support.v7.appcompat.R.id.action_bar);
		// Every Spinner in the action bar is set to position 2, because the loop does not stop at
		// the first match.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof Spinner) {
				((Spinner) bar.getChildAt(i)).setSelection(2, false);
			}
		}
		// The filter at position 2 leaves one of the group's two topics, and it must be topic 4.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.topics.size() == 1;
			}
		});
		assertEquals(4, f.topics.get(0).id);

		// Leaving needs the confirm dialog. Afterwards the button returns to the join label and
		// the group drops out of the side list.
		a.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_group_exit_group));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_surebt).performClick();
		waitButton(a, "加入圈子");
		assertFalse(listed(side, "摄影爱好者"));

		// The shortcut's target intent is taken from the last broadcast sent. Starting it must
		// reopen the same group, which shows it carries the group id.
		a.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_group_send_to_desktop));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		GroupActivity fromDesktop = start(GroupActivity.class, shortcut);
		waitButton(fromDesktop, "加入圈子");
		assertEquals("摄影爱好者", text(fromDesktop, R.id.textview_name));
	}

	@Test
	public void sideMenuBadgeOpensMessages() throws Exception {
		login("10002", "123456");
		final GroupActivity a = start(GroupActivity.class, new Intent().putExtra(GroupActivity.GROUP_ID, 13));
		// A count of 120 is capped to "99+" on the badge, and a count of 0 hides the badge as
		// INVISIBLE rather than GONE.
		Core.getInstance().notifyMessageRemindCountChange(120, 1000);
		View badge = a.findViewById(R.id.group_sliding_menu_item_message_notification_view);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("99+", text(a, R.id.group_sliding_menu_item_message_notification_view));
		Core.getInstance().notifyMessageRemindCountChange(0, 1000);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		a.findViewById(R.id.group_sliding_menu_item_message_notification_layout).performClick();
		assertEquals("com.jalsania.projectA.qq.main.message.MessageActivity", nextStarted().getComponent().getClassName());
	}
}
