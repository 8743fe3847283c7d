/*
 * Covers the message center end to end. The app's heartbeat poll fetches the backend's messages
 * for a user, and parsers from MessageLoadFactory split them into panels and count them as new.
 * They are then shown in MessageActivity tabs, raised as notifications, and deleted both locally
 * and on the server. fixture creates a fresh user with a topic in group 13, and other users act on
 * it through plain HTTP calls with their own sessions, so each test controls which messages exist.
 * loginAndPoll and nextPoll follow the poll cycle by watching Core's OnlineTime object, which each
 * heartbeat answer replaces.
 */
package com.jalsania.projectA.qq.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.data.entity.OnlineTime;
import com.jalsania.projectA.qq.data.entity.UCUserReply;
import com.jalsania.projectA.qq.group.GroupActivity;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.main.message.parser.AbstractPanelMessageParser;
import com.jalsania.projectA.qq.main.message.polling.IMessageParser;
import com.jalsania.projectA.qq.main.message.polling.MessageLoadFactory;
import com.jalsania.projectA.qq.floor.FloorActivity;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.usercenter.content.UCUserReplyActivity;
import com.jalsania.projectA.qq.utils.MD5Utils;
import com.jalsania.projectA.qq.utils.widget.viewpagerindicator.TabPageIndicator;

import server.Api;

public class MessageTest extends AppTestCase {

	/** A user no other test knows (its messages and pushes are this test's alone), owning a topic in group 13. */
	static class Fixture {
		/**
		 * id is the backend user id and topicId the fixture's own topic. account is the login
		 * name, and session is the "BT_SESSION=..." string sent as the Cookie header.
		 */
		int id, topicId;
		String account, session;
	}

	static Fixture fixture() throws Exception {
		Fixture f = new Fixture();
		// Ids start at 7000 and take the first one not yet in Api.users, so each call in a run
		// gets a new user. With 7000 free, the account becomes m7000.
		f.id = 7000;
		while (Api.users.containsKey(f.id)) {
			f.id++;
		}
		f.account = "m" + f.id;
		JSONObject u = new JSONObject();
		u.put("id", f.id);
		u.put("duoduoId", f.account);
		// The backend keeps the password as its MD5 hash under _pw, the same form login.json
		// receives as md5Password.
		u.put("_pw", MD5Utils.MD5Encode("123456"));
		u.put("userName", "消息" + f.id);
		u.put("avatar", Api.users.get(2).getString("avatar"));
		u.put("level", 1);
		Api.users.put(f.id, u);
		f.session = session(f.account, "123456");
		// The user joins group 13 first, then posts a topic in the group's first block. The
		// topicId from that answer is what replies and pushes target.
		call(f.session, "joinTtq.json?ttqId=13");
		int block = Api.groups.get(13).getJSONArray("ttqBlockList").getJSONObject(0).getIntValue("blockId");
		f.topicId = call(f.session, "submitTopic.json?blockId=" + block + "&title=t" + f.id + "&contentView=c")
				.getIntValue("topicId");
		return f;
	}

	static String session(String account, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.portal.example/login.json?account=" + account
				+ "&md5Password=" + MD5Utils.MD5Encode(password)).openConnection();
		// Header index 0 is the status line, so the loop starts at 1 and stops at the first index
		// without a key. The cookie header is cut at its first ';', giving a "BT_SESSION=value"
		// string ready for a Cookie header.
		for (int i = 1; c.getHeaderFieldKey(i) != null; i++) {
			String h = c.getHeaderField(i);
			if (h.startsWith("BT_SESSION=")) {
				return h.substring(0, h.indexOf(';'));
			}
		}
		// No session header means the login failed, so the test stops here.
		throw new AssertionError("no session");
	}

	/** GET on the backend with a session; the answer's data. */
	static JSONObject call(String session, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.portal.example/" + path).openConnection();
		c.setRequestProperty("Cookie", session);
		InputStream in = c.getInputStream();
		JSONObject r = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		// A non-zero res.code fails the test with the whole answer as its message, so every call
		// made here must succeed on the server.
		assertEquals(r.toString(), 0, r.getJSONObject("res").getIntValue("code"));
		return r.getJSONObject("data");
	}

	/** User 2 adds floors to the fixture's topic: one "replied to your topic" message each. */
	static void replies(Fixture f, int n) throws Exception {
		// Every floor is posted by account 10002 with URL-encoded content, so n = 11 gives the
		// fixture's user 11 reply messages.
		String s2 = session("10002", "123456");
		for (int i = 0; i < n; i++) {
			call(s2, "submitComment.json?topicId=" + f.topicId + "&content=" + URLEncoder.encode("回复" + i, "UTF-8"));
		}
	}

	/** The backend's messages of a panel for the fixture's user. */
	static int held(Fixture f, int panel) throws Exception {
		// Counts what the server still holds in one panel for this user, which is how deletions
		// are checked on the backend.
		return call(f.session, "queryMsgs.json?typeStrArr=" + panel).getJSONArray("msgs").size();
	}

	static MessageLoadFactory factory() {
		return Core.getInstance().messageCenter.getMessageLoadFactory();
	}

	static AbstractPanelMessageParser parser(int panel) {
		return (AbstractPanelMessageParser) factory().getMessageParser(panel);
	}

	/** Logs the fixture's user in and waits for the first heartbeat's answer. */
	static void loginAndPoll(String account) throws Exception {
		login(account, "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Core.getInstance().getOnlineTime() != null;
			}
		});
	}

	/** Lets the 60 s polling period pass and waits for that heartbeat's answer. */
	static void nextPoll() throws Exception {
		// The current OnlineTime is remembered by identity, and a different object in Core marks
		// the next heartbeat's answer.
		final OnlineTime before = Core.getInstance().getOnlineTime();
		// Advances the main looper's clock by 60 s, so the scheduled poll runs without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Core.getInstance().getOnlineTime() != before;
			}
		});
	}

	static MessageActivity box(int index) throws Exception {
		MessageActivity box = start(MessageActivity.class, MessageActivity.getIntent(RuntimeEnvironment.getApplication(), index));
		idle(300);
		return box;
	}

	static AbstractMessageShowFragment tab(MessageActivity box, Class<?> type) {
		// Tabs are child fragments of the fragment in message_category_fragment. The first one of
		// the given class is returned, or null if none is attached.
		Fragment category = box.getSupportFragmentManager().findFragmentById(R.id.message_category_fragment);
		for (Fragment f : category.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (AbstractMessageShowFragment) f;
			}
		}
		return null;
	}

	static void waitForRows(final AbstractMessageShowFragment tab, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tab.messageListAdapter.getCount() == n;
			}
		});
	}

	static View row(AbstractMessageShowFragment tab, int position) {
		ListView list = (ListView) tab.getView().findViewById(R.id.listview_message_news_x_list_view);
		// Builds a fresh row view from the adapter rather than reading the ListView's children, so
		// rows that were never laid out can be clicked too.
		return tab.messageListAdapter.getView(position, null, list);
	}

	static int rowIndex(AbstractMessageShowFragment tab, int type, int topicId) {
		for (int i = 0; i < tab.messageListAdapter.getCount(); i++) {
			GroupMessage m = tab.messageListAdapter.getItem(i);
			// A topicId of 0 matches any topic; otherwise both the type and the topic must match.
			// The result is -1 when nothing matches.
			if (m.type == type && (topicId == 0 || m.topic.id == topicId)) {
				return i;
			}
		}
		return -1;
	}

	static Callable<Boolean> rowOf(final AbstractMessageShowFragment tab, final int type, final int topicId) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rowIndex(tab, type, topicId) >= 0;
			}
		};
	}

	static void clickRow(AbstractMessageShowFragment tab, int type, int topicId) {
		// The row must already be present, so callers wait with rowOf first.
		row(tab, rowIndex(tab, type, topicId)).performClick();
	}

	@Test
	public void pollingFillsHomeAndGroupDotsAndOnlineTime() throws Exception {
		Fixture f = fixture();
		replies(f, 2);
		call(session("10002", "123456"), "followingUser.json?userId=" + f.id);
		// Expects 2 replies and 1 follow, plus what the server already holds in panel 1004 for
		// this user. If that panel holds 3, the total is 6.
		final int expected = 2 + 1 + held(f, 1004);
		loginAndPoll(f.account);
		assertEquals(expected, factory().getTotalNewMessageNumber());
		OnlineTime online = Core.getInstance().getOnlineTime();
		// After the first poll, the "10" reward is still unclaimed.
		assertEquals(Boolean.FALSE, online.status.get("10"));

		HomeActivity home = start(HomeActivity.class, HomeActivity.getIntent(RuntimeEnvironment.getApplication()));
		idle(300);
		assertEquals(View.VISIBLE, home.findViewById(R.id.message_dot).getVisibility());
		GroupActivity.open(home, 13);
		// GroupActivity.open only requests the screen, so its intent is taken from the queue and
		// started by hand.
		GroupActivity group = start(GroupActivity.class, nextStarted());
		idle(300);
		TextView count = (TextView) group.findViewById(R.id.group_sliding_menu_item_message_notification_view);
		// The group's side menu must show the same total the poll counted.
		assertEquals(String.valueOf(expected), count.getText().toString());
	}

	@Test
	public void messageBoxShowsTabsRefreshesAndDeletesSelected() throws Exception {
		Fixture f = fixture();
		replies(f, 11);
		loginAndPoll(f.account);
		HomeActivity home = start(HomeActivity.class, HomeActivity.getIntent(RuntimeEnvironment.getApplication()));
		idle(300);
		click(home, R.id.message);
		Intent intent = nextStarted();
		assertEquals(0, intent.getIntExtra(MessageActivity.KEY_FRAGMENT_INDEX, -1));
		MessageActivity box = start(MessageActivity.class, intent);
		idle(300);
		AbstractMessageShowFragment news = tab(box, MessageNewsShowFragment.class);
		// every held message shows, older than one page (10) too
		waitForRows(news, 11);

		// a new follower while the box is open: the fans tab gets its banner and red dot
		call(session("10003", "123456"), "followingUser.json?userId=" + f.id);
		// The next poll must pick up the new follower while the box stays open.
		nextPoll();
		AbstractMessageShowFragment fans = tab(box, MessageFansShowFragment.class);
		assertEquals(View.VISIBLE, fans.getView().findViewById(R.id.message_has_news_view).getVisibility());
		Fragment category = box.getSupportFragmentManager().findFragmentById(R.id.message_category_fragment);
		// Tab 1 is the fans tab, and its right compound drawable (index 2) must be set.
		TextView fansTab = ((TabPageIndicator) category.getView().findViewById(R.id.message_category_indicator)).getTabView(1);
		assertNotNull(fansTab.getCompoundDrawables()[2]);

		Thread.sleep(1000); // message times are in whole seconds: a refresh asks for later ones
		replies(f, 1);
		// onRefresh asks for messages later than the newest one shown, so the one new reply brings
		// the list to 12 rows.
		news.onRefresh();
		waitForRows(news, 12);

		// Edit mode makes row clicks select rows. Deleting two of 12 must leave 10 at once, and
		// the server must then hold 10 in panel 1005.
		shadowOf(box).clickMenuItem(R.id.message_edit);
		row(news, 0).performClick();
		row(news, 1).performClick();
		shadowOf(box).clickMenuItem(R.id.message_delete);
		assertEquals(10, news.messageListAdapter.getCount());
		final Fixture ff = f;
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return held(ff, 1005) == 10;
			}
		});
	}

	@Test
	public void rowsOpenTheirFloorTopicUserAndUrl() throws Exception {
		String s2 = session("10002", "123456");
		int block = Api.groups.get(13).getJSONArray("ttqBlockList").getJSONObject(0).getIntValue("blockId");
		// The topic's content carries an <a userid="1"> mention, which must give user 1 a type 51
		// row for that topic.
		int at = call(s2, "submitTopic.json?blockId=" + block + "&title=at1&contentView="
				+ URLEncoder.encode("<a userid=\"1\">@圈圈管理员</a>", "UTF-8")).getIntValue("topicId");
		loginAndPoll("10001");
		MessageActivity box = box(0);
		AbstractMessageShowFragment news = tab(box, MessageNewsShowFragment.class);
		waitFor(rowOf(news, 51, at));
		clickRow(news, 51, at);
		// Clicking the mention row must open TopicActivity for the mentioning topic.
		assertEquals(at, nextStarted().getIntExtra(TopicActivity.ID, -1));
		// The type 20 row for topic 1 must open FloorActivity, and its head portrait must open a
		// user center with a positive user id.
		View reply = row(news, rowIndex(news, 20, 1));
		reply.performClick();
		assertEquals(FloorActivity.class.getName(), nextStarted().getComponent().getClassName());
		reply.findViewById(R.id.message_item_user_head_portrait_layout).performClick();
		assertTrue(nextStarted().getIntExtra("individual.center.user.id", -1) > 0);

		AbstractMessageShowFragment system = tab(box, MessageSystemShowFragment.class);
		// The system tab loads on refresh, and its type 1100 row must open an ACTION_VIEW intent
		// for its URL.
		system.onRefresh();
		waitFor(rowOf(system, 1100, 0));
		clickRow(system, 1100, 0);
		Intent url = nextStarted();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("http://web.portal.example/notice.html", url.getDataString());
	}

	@Test
	public void detailRepliesToTopicAndFloorThroughItsInputBar() throws Exception {
		Fixture f = fixture();
		// A floor, plus a reply quoting it, give the user two entries in their own reply list,
		// told apart by content.
		int floor = call(f.session, "submitComment.json?topicId=" + f.topicId + "&content=floor2").getIntValue("commentId");
		call(f.session, "submitComment.json?topicId=" + f.topicId + "&quotedCommentId=" + floor + "&content=inner");
		login(f.account, "123456");
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), UCUserReplyActivity.class).putExtra("userId", f.id);
		UCUserReplyActivity replies = start(UCUserReplyActivity.class, mine);
		final ListView list = (ListView) replies.findViewById(R.id.user_center_reply_item_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Header views count in the adapter, so two real rows means a count of at least 2
				// plus the headers.
				return list.getAdapter() != null && list.getAdapter().getCount() >= 2 + list.getHeaderViewsCount();
			}
		});

		// From the floor entry, a reply goes to the topic as a new floor (0). From the inner
		// entry, it must land in the first floor, whose commentId is floor.
		MessageDetailActivity detail = openDetail(list, "floor2");
		assertEquals("t" + f.id, ((TextView) detail.findViewById(R.id.message_detail_topic_title_view)).getText().toString());
		send(detail, "to topic");
		waitFor(comment(f, "to topic", 0));

		send(openDetail(list, "inner"), "to floor");
		waitFor(comment(f, "to floor", floor));
	}

	static MessageDetailActivity openDetail(ListView list, String content) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only UCUserReply items are compared, so header rows are skipped.
			if (item instanceof UCUserReply && content.equals(((UCUserReply) item).comment.content)) {
				list.getAdapter().getView(i, null, list).performClick();
			}
		}
		MessageDetailActivity detail = start(MessageDetailActivity.class, nextStarted());
		idle(200);
		return detail;
	}

	static void send(MessageDetailActivity detail, String text) {
		((EditText) detail.findViewById(R.id.inputbar_inputbox)).setText(text);
		click(detail, R.id.inputbar_commit_button);
	}

	/** The backend holds the fixture user's comment with that text in the given floor (0: a new floor). */
	static Callable<Boolean> comment(final Fixture f, final String content, final int floor) {
		return new Callable<Boolean>() {
			public Boolean call() {
				synchronized (Api.class) {
					for (JSONObject c : Api.comments.values()) {
						// The backend stores content wrapped in <p></p>. The first comment by this
						// user with that text decides the result, and it must sit in the fixture's
						// topic and the given floor.
						if (c.getIntValue("_uid") == f.id && ("<p>" + content + "</p>").equals(c.getString("content"))) {
							return c.getIntValue("topicId") == f.topicId && c.getIntValue("_floor") == floor;
						}
					}
					return false;
				}
			}
		};
	}

	@Test
	public void pushesAndNewMessagesNotifyOnceAndOpenTheirScreens() throws Exception {
		Fixture f = fixture();
		replies(f, 1);
		loginAndPoll(f.account);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notices = shadowOf(manager);
		// a topic push carries its topic's id
		assertEquals(3, opens(notices.getNotification(3)).getIntExtra(TopicActivity.ID, -1));
		List<String> urls = new ArrayList<String>();
		// Collects every notification's data URL; one of them must be the activity page the
		// backend pushes.
		for (Notification n : notices.getAllNotifications()) {
			urls.add(opens(n).getDataString());
		}
		assertTrue(urls.contains("http://web.portal.example/act/music.html"));
		// Notification 11 opens MessageActivity at tab index 0.
		assertEquals(0, opens(notices.getNotification(11)).getIntExtra(MessageActivity.KEY_FRAGMENT_INDEX, -1));

		// After cancelling everything, another poll must raise no notification, so pushes and
		// messages already notified are not notified again.
		manager.cancelAll();
		nextPoll();
		assertEquals(0, notices.size());
	}

	@Test
	public void twoTopicPushesInOnePollEachOpenTheirOwnTopic() throws Exception {
		Fixture f = fixture();
		// Adds a type 1001 push for the fixture's topic straight into Api.msgs, holding the Api
		// lock while the backend may read the list.
		synchronized (Api.class) {
			JSONObject push = new JSONObject();
			push.put("id", -f.topicId);
			push.put("to", f.id);
			push.put("type", 1001);
			push.put("topicId", f.topicId);
			push.put("title", "推荐话题");
			push.put("content", "t" + f.id);
			push.put("_time", System.currentTimeMillis());
			Api.msgs.add(push);
		}
		loginAndPoll(f.account);
		ShadowNotificationManager notices = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(3, opens(notices.getNotification(3)).getIntExtra(TopicActivity.ID, -1));
		// Each topic push is notified under its own topic id, so the seeded push for topic 3 and
		// this one keep separate notifications that open their own topic.
		assertEquals(f.topicId, opens(notices.getNotification(f.topicId)).getIntExtra(TopicActivity.ID, -1));
	}

	static Intent opens(Notification n) {
		// The intent saved in a notification's PendingIntent, that is, what tapping it starts.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void messagesGoToTheirPanelAndCountOnce() throws Exception {
		Fixture f = fixture();
		replies(f, 1);
		call(session("10002", "123456"), "followingUser.json?userId=" + f.id);
		loginAndPoll(f.account);
		for (IMessageParser p : factory().getParsers()) {
			// A parser with no data returns null from getDatas, so an empty list is iterated
			// instead; every held message must sit in the parser of its own panel type.
			for (GroupMessage m : p.getDatas() == null ? new ArrayList<GroupMessage>() : p.getDatas()) {
				assertEquals(p.getParserType(), m.getPanelType());
			}
		}
		// The one reply must count once in parser 1005, and the one follow once in parser 1003.
		assertEquals(1, parser(1005).getNewMessageNumber());
		assertEquals(1, parser(1003).getNewMessageNumber());
		nextPoll();
		// A second poll with nothing new must not count the same messages again.
		assertEquals(1, parser(1005).getNewMessageNumber());
		assertEquals(1, parser(1003).getNewMessageNumber());
		// entering the panel reads them; only a later message counts again
		parser(1005).enterPanel();
		assertEquals(0, parser(1005).getNewMessageNumber());
		// The one-second pause keeps the new reply's time strictly after the moment the panel was
		// read.
		Thread.sleep(1000);
		replies(f, 1);
		nextPoll();
		assertEquals(1, parser(1005).getNewMessageNumber());
		// The old and the new reply are both held, but only the new one counts.
		assertEquals(2, parser(1005).getDatas().size());
	}

	@Test
	public void longPressDeleteRemovesTheMessageForGood() throws Exception {
		Fixture f = fixture();
		replies(f, 2);
		loginAndPoll(f.account);
		MessageActivity box = box(0);
		AbstractMessageShowFragment news = tab(box, MessageNewsShowFragment.class);
		waitForRows(news, 2);
		int gone = news.messageListAdapter.getItem(0).id;
		View row = row(news, 0);
		// A long click opens the delete dialog. Confirming removes the row at once, and the server
		// must then hold only 1 message.
		shadowOf(row).getOnLongClickListener().onLongClick(row);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_surebt).performClick();
		assertEquals(1, news.messageListAdapter.getCount());
		final Fixture ff = f;
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return held(ff, 1005) == 1;
			}
		});
		// A refresh and a poll afterwards must not bring the deleted message back, either to the
		// tab or to the parser.
		news.onRefresh();
		nextPoll();
		waitForRows(news, 1);
		for (GroupMessage m : parser(1005).getDatas()) {
			assertFalse(m.id == gone);
		}
	}

	@Test
	public void aUserChangeClearsMessagesAndLogoutStopsPolling() throws Exception {
		Fixture f = fixture();
		replies(f, 1);
		loginAndPoll(f.account);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first user's new-messages notification (11) must exist before the switch.
		assertNotNull(shadowOf(manager).getNotification(11));
		HomeActivity home = start(HomeActivity.class, HomeActivity.getIntent(RuntimeEnvironment.getApplication()));
		idle(300);
		assertEquals(View.VISIBLE, home.findViewById(R.id.message_dot).getVisibility());

		Fixture g = fixture();
		final OnlineTime before = Core.getInstance().getOnlineTime();
		// Logging in as another user must clear the previous user's panel data and notification 11
		// before any poll for the new user.
		login(g.account, "123456");
		assertTrue(parser(1005).getDatas().isEmpty());
		assertNull(shadowOf(manager).getNotification(11));
		// the new user is polled at once
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Core.getInstance().getOnlineTime() != before;
			}
		});
		// Fixture g has no messages, so the new user's poll also leaves the panel empty.
		assertTrue(parser(1005).getDatas().isEmpty());

		// Clearing the user must hide the home message dot. Then 120 s of looper time without a
		// new OnlineTime shows that polling has stopped.
		Core.getInstance().notifyUserInfoChanged(null);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.message_dot).getVisibility());
		OnlineTime last = Core.getInstance().getOnlineTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		idle(500);
		assertTrue(last == Core.getInstance().getOnlineTime());
	}
}
