/*
 * Tests the user-center screens against the server data. It covers home tasks, follow and
 * unfollow, friend paging by timestamp, collections with update marks, replies, topics, photo
 * ratings, and the leave-word board with its floors. Lists are read through their adapters and
 * flattened with texts, so assertions match joined row text. Server state is read back through api
 * or through NetService calls. Their Wait handlers fail the test on any error.
 */
package com.jalsania.projectA.qq.usercenter;

import static com.jalsania.projectA.qq.main.individualcenter.IndividualCenterTest.api;
import static com.jalsania.projectA.qq.main.individualcenter.IndividualCenterTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.data.entity.Entity;
import co.valmetro.anynet.NetBean;
import com.jalsania.projectA.qq.data.entity.UCUserCollects;
import com.jalsania.projectA.qq.data.entity.UCUserFriends;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.main.individualcenter.IndividualCenterTest;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.main.message.MessageDetailActivity;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.usercenter.content.UCUserCollectActivity;
import com.jalsania.projectA.qq.usercenter.content.UCUserFriendActivity;
import com.jalsania.projectA.qq.usercenter.content.UCUserMobileCuteActivity;
import com.jalsania.projectA.qq.usercenter.content.UCUserReplyActivity;
import com.jalsania.projectA.qq.usercenter.content.UCUserTopicActivity;
import com.jalsania.projectA.qq.usercenter.leaveword.UCLeaveWordActivity;
import com.jalsania.projectA.qq.usercenter.leaveword.floor.UCLeaveWordFloorActivity;
import com.jalsania.projectA.qq.web.viewer.WebViewerActivity;

public class UserCenterTest extends AppTestCase {

	/** All rows of the list with the given id, drawn through its adapter, joined. */
	static String rows(View root, int listId) {
		ListView list = (ListView) root.findViewById(listId);
		String s = "";
		// Gives "" when the list is absent, because null is checked first; otherwise each row's
		// texts are followed by a newline.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			s += texts(list.getAdapter().getView(i, null, list)) + "\n";
		}
		return s;
	}

	/**
	 * Waits until some row contains part, then reads every row again so the caller gets a fresh
	 * snapshot.
	 */
	static String waitRows(final View root, final int listId, final String part) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(root, listId).contains(part);
			}
		});
		return rows(root, listId);
	}

	@Test
	public void tasksFromHome() throws Exception {
		login("10002", "123456");
		// The unfinished-task count comes from the server, so the expected header and badge follow
		// the data.
		int left = api("queryUser.json?userId=2").getIntValue("notFinishTaskCount");
		final Activity home = start(HomeActivity.class, new Intent().putExtra("position", 6));
		View root = home.getWindow().getDecorView();
		String rows = waitRows(root, R.id.taskList_container, "分享话题");
		// The expected strings show that texts joins view texts with "|" and ends with one, as in
		// the task row and in the left + "|" badge.
		assertTrue(rows.contains("每日签到|在任意圈子签到|+5圈币|"));
		assertEquals("小花", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
		assertEquals("今天有" + left + "个任务未完成", ((TextView) home.findViewById(R.id.user_task)).getText().toString());
		ListView modules = (ListView) home.findViewById(R.id.module_list);
		// The same index 6 given to the home intent is the module row whose prompt shows the
		// count.
		assertEquals(left + "|", texts(modules.getAdapter().getView(6, null, modules).findViewById(R.id.module_prompt)));

		ListView tasks = (ListView) home.findViewById(R.id.taskList_container);
		// Every row that mentions the share task is tapped, not only the first.
		for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
			View row = tasks.getAdapter().getView(i, null, tasks);
			if (texts(row).contains("分享话题")) {
				row.performClick();
			}
		}
		Intent web = nextStarted();
		// Skips other started intents until the web viewer; if none remains, web ends up null.
		while (web != null && !web.getComponent().getClassName().equals(WebViewerActivity.class.getName())) {
			web = nextStarted();
		}
		assertEquals("http://web.portal.example/task/share.html", web.getStringExtra("url"));
	}

	/** The list row that shows the text. */
	static View row(View root, int listId, String part) {
		// When no row contains part, this throws an AssertionError naming it, so a missing row
		// fails the test with that text.
		ListView list = (ListView) root.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(part)) {
				return row;
			}
		}
		throw new AssertionError(part);
	}

	static void clickInRow(View root, int listId, String part, int id) {
		row(root, listId, part).findViewById(id).performClick();
	}

	static int fansOf(int uid) throws Exception {
		return api("queryUser.json?userId=" + uid).getIntValue("followerCount");
	}

	@Test
	public void friendsFollowAndUnfollow() throws Exception {
		login("10004", "654321");
		final int fans = fansOf(3);
		// User 10004 opens user 3's center, whose button must first offer to follow.
		Activity center = IndividualCenterTest.open(3);
		final TextView attend = (TextView) center.findViewById(R.id.add_attend);
		assertEquals("+关注", attend.getText().toString());
		attend.performClick();
		// The button turns to followed after the server replies, and user 3's follower count must
		// then be one higher.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return attend.getText().toString().equals("已关注");
			}
		});
		assertEquals(fans + 1, fansOf(3));

		Activity friends = start(UCUserFriendActivity.class, new Intent());
		View root = friends.getWindow().getDecorView();
		assertTrue(waitRows(root, R.id.uc_friend_list, "阿杰").contains("圈圈管理员"));
		clickInRow(root, R.id.uc_friend_list, "阿杰", R.id.user_friend_relationship_view);
		// Confirms the dialog opened by the row's relationship button; the follower count must
		// then return to its starting value.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_surebt).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return fansOf(3) == fans;
			}
		});
	}

	/** A handler whose answer the test waits for. */
	static abstract class Wait<T extends NetBean> extends NetHandler<T> {
		/**
		 * Being volatile, done is seen by the polling thread even when a callback on another
		 * thread sets it. bean is written before done, so it is visible too.
		 */
		volatile boolean done;
		T bean;

		public void onSuccess(NetResult result, T bean, Object tag) {
			this.bean = bean;
			done = true;
		}

		public void onFailure(NetResult result, Object tag) {
			// Any failure throws AssertionError with the result's detail on the thread that
			// delivers the callback, so Wait is only for calls expected to succeed.
			throw new AssertionError(result.getDetail());
		}

		T await() throws Exception {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return done;
				}
			});
			return bean;
		}
	}

	/**
	 * Forwards its arguments unchanged to NetService.getUserFriend; the tests pass before = true
	 * to ask for entries older than timestamp.
	 */
	static UCUserFriends friends(int uid, int type, int limit, long timestamp, boolean before) throws Exception {
		Wait<UCUserFriends> w = new Wait<UCUserFriends>() {};
		NetService.getUserFriend(null, uid, type, limit, timestamp, before, w);
		return w.await();
	}

	static String names(UCUserFriends page) {
		String s = "";
		// Joins names, each followed by a comma; a null or empty list gives "".
		for (int i = 0; page.friendList != null && i < page.friendList.size(); i++) {
			s += page.friendList.get(i).friend.userName + ",";
		}
		return s;
	}

	/** Older pages continue from the oldest timestamp held, newest first, with no repeats; newer than the newest is empty. */
	@Test
	public void friendPagingByTimestamp() throws Exception {
		// One call for up to 20 of user 1's type-2 friends gives the reference order.
		UCUserFriends all = friends(1, 2, 20, -1, false);
		assertTrue(all.friendList.size() >= 3);
		String paged = "";
		// Pages of one are then fetched, each before the previous page's lastTimestamp, until a
		// page is empty. The joined names must equal the reference; with friends A, B, C both read
		// "A,B,C,".
		UCUserFriends page = friends(1, 2, 1, -1, false);
		long newest = page.firstTimestamp;
		while (page.friendList != null && !page.friendList.isEmpty()) {
			assertEquals(1, page.friendList.size());
			paged += names(page);
			page = friends(1, 2, 1, page.lastTimestamp, true);
		}
		assertEquals(names(all), paged);
		// Asking for entries newer than the first page's firstTimestamp must give no friends.
		assertEquals("", names(friends(1, 2, 20, newest, false)));
	}

	static UCUserCollects collects() throws Exception {
		Wait<UCUserCollects> w = new Wait<UCUserCollects>() {};
		NetService.getUserCollects(null, 0, true, w);
		return w.await();
	}

	@Test
	public void collectsWithUpdateMarks() throws Exception {
		login("10004", "654321");
		Wait<NetBean> w = new Wait<NetBean>() {};
		// User 10004 collects topic 2 and then comments on it, so that collection should show one
		// update.
		NetService.collectTopic(null, 2, w);
		w.await();
		Wait<Entity> c = new Wait<Entity>() {};
		NetService.addCommentForFloor(null, 2, 0, 0, null, "顶一下", c);
		c.await();
		Activity a = start(UCUserCollectActivity.class, new Intent());
		final View root = a.getWindow().getDecorView();
		waitRows(root, R.id.user_center_collect_item_list, "今天天气不错");
		View row = row(root, R.id.user_center_collect_item_list, "今天天气不错");
		assertEquals(View.VISIBLE, row.findViewById(R.id.uc_item_update_msg).getVisibility());
		assertEquals("1", ((TextView) row.findViewById(R.id.uc_item_update_number)).getText().toString());

		row.performClick();
		assertEquals(TopicActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Opening the topic must hide the row's mark, and the server must then report no new
		// update for the first collection.
		final View mark = row.findViewById(R.id.uc_item_update_msg);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mark.getVisibility() == View.GONE;
			}
		});
		assertFalse(collects().list.get(0).haveNewUpdate);

		int total = collects().totalCount;
		// Cancelling from the row must remove it from the list and lower the server's total by
		// one.
		clickInRow(root, R.id.user_center_collect_item_list, "今天天气不错", R.id.uc_cancel_collect_surebt);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !rows(root, R.id.user_center_collect_item_list).contains("今天天气不错");
			}
		});
		assertEquals(total - 1, collects().totalCount);
	}

	@Test
	public void repliesOpenMessageDetail() throws Exception {
		Activity a = start(UCUserReplyActivity.class, new Intent().putExtra("userId", 3));
		View root = a.getWindow().getDecorView();
		// A reply row must show the prefix label, the reply, its topic and its circle, joined by
		// "|".
		assertTrue(waitRows(root, R.id.user_center_reply_item_list, "拍得好").contains("他的回复: |拍得好|我的摄影作品|摄影爱好者|"));
		row(root, R.id.user_center_reply_item_list, "拍得好").performClick();
		// The intent started by the row's click is started here to open the detail screen.
		final Activity detail = start(MessageDetailActivity.class, nextStarted());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(detail.getWindow().getDecorView()).contains("拍得好");
			}
		});
	}

	@Test
	public void topicsAndEssentials() throws Exception {
		Intent intent = new Intent().putExtra("userId", 2);
		// The same intent is reused: the second putExtra replaces type, so only the listing kind
		// changes between the two screens.
		View root = start(UCUserTopicActivity.class, intent.putExtra("type", UCUserTopicActivity.NORMAL)).getWindow().getDecorView();
		assertTrue(waitRows(root, R.id.uc_mytopic_list, "我的摄影作品").contains("今天天气不错"));
		root = start(UCUserTopicActivity.class, intent.putExtra("type", UCUserTopicActivity.ENSSENTIAL)).getWindow().getDecorView();
		// The essentials listing must still show one topic but not the other.
		assertFalse(waitRows(root, R.id.uc_mytopic_list, "我的摄影作品").contains("今天天气不错"));
	}

	static int flowersOfPhoto() throws Exception {
		// Reads flowerCount from the first entry of user 2's recomments array.
		return api("baozhao/queryList.json?onesUserId=2").getJSONArray("recomments").getJSONObject(0).getIntValue("flowerCount");
	}

	@Test
	public void phonePhotosWithFlowers() throws Exception {
		login("10003", "123456");
		int flowers = flowersOfPhoto();
		Intent intent = new Intent().putExtra("userId", 2).putExtra("itemName", "她的爆照");
		Activity a = start(UCUserMobileCuteActivity.class, intent);
		assertEquals("她的爆照", a.getTitle().toString());
		View root = a.getWindow().getDecorView();
		waitRows(root, R.id.uc_mobilecute_list, "小花");
		RatingBar bar = (RatingBar) row(root, R.id.uc_mobilecute_list, "小花").findViewById(R.id.rating_bar);
		assertTrue(bar.isEnabled());
		bar.setRating(4);
		// The listener is called directly with fromUser true, as a touch would do, and the bar
		// must disable at once.
		bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, true);
		assertFalse(bar.isEnabled());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return IndividualCenterTest.dialogShows("评分成功");
			}
		});
		// The flowers rise by the rating given; for example, 10 before gives 14.
		assertEquals(flowers + 4, flowersOfPhoto());

		// The reopened screen must show the stored rating on a disabled bar.
		root = start(UCUserMobileCuteActivity.class, intent).getWindow().getDecorView();
		waitRows(root, R.id.uc_mobilecute_list, "小花");
		bar = (RatingBar) row(root, R.id.uc_mobilecute_list, "小花").findViewById(R.id.rating_bar);
		assertTrue(bar.getRating() == 4 && !bar.isEnabled());
	}

	/** The floor's list is its fragment's root, which takes the fragment tag's id. */
	static final int FLOOR_LIST = R.id.uc_leave_word_floor_fragment;

	/** Types and sends a word once the screen shows what it loaded. */
	static void leaveWord(Activity a, int list, String shown, String text) throws Exception {
		final View root = a.getWindow().getDecorView();
		// A shown value of "" passes this wait at once, which is why the loading check follows.
		waitRows(root, list, shown);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// an empty board shows "" at once: its first page (which gives the input bar its topic) has come when the
				// loading prompt is gone
				String shown = texts(root);
				return !shown.contains("正在刷新") && !shown.contains("正在加载...");
			}
		});
		((EditText) a.findViewById(R.id.inputbar_inputbox)).setText(text);
		// Sends without waiting for any result; each caller waits for its own outcome.
		click(a, R.id.inputbar_commit_button);
	}

	static String board(int uid) throws Exception {
		// Up to 50 board comments come back as one JSON string, so contains matches any field.
		return api("queryCommonComment.json?id=" + uid + "&limit=50").toJSONString();
	}

	@Test
	public void leaveWordsAndFloor() throws Exception {
		// No login has happened yet in this test, so sending on user 1's board must lead to
		// LoginActivity.
		Activity a = start(UCLeaveWordActivity.class, UCLeaveWordActivity.getIntent(RuntimeEnvironment.getApplication(), 1));
		waitRows(a.getWindow().getDecorView(), R.id.xlist, "你好呀");
		assertTrue(rows(a.getWindow().getDecorView(), R.id.xlist).contains("路过留言"));
		leaveWord(a, R.id.xlist, "你好呀", "游客留言");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Started intents are consumed until the login screen appears.
				Intent next = nextStarted();
				return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
			}
		});

		login("10003", "123456");
		Intent board = UCLeaveWordActivity.getIntent(RuntimeEnvironment.getApplication(), 4);
		// User 4's board may be empty, so "" is passed as the text to wait for.
		leaveWord(start(UCLeaveWordActivity.class, board), R.id.xlist, "", "路人你好");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return IndividualCenterTest.dialogShows("留言成功");
			}
		});
		assertTrue(board(4).contains("路人你好"));
		View root = start(UCLeaveWordActivity.class, board).getWindow().getDecorView();
		waitRows(root, R.id.xlist, "路人你好");
		((ViewGroup) row(root, R.id.xlist, "路人你好")).getChildAt(0).performClick();
		Intent floor = nextStarted();
		// On the floor screen, the list to wait on is FLOOR_LIST, and the reply is sent from
		// there.
		leaveWord(start(UCLeaveWordFloorActivity.class, floor), FLOOR_LIST, "路人你好", "谢谢你的留言");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return board(4).contains("谢谢你的留言");
			}
		});
		root = start(UCLeaveWordFloorActivity.class, floor).getWindow().getDecorView();
		// The reopened floor must show both the word and its reply.
		assertTrue(waitRows(root, FLOOR_LIST, "谢谢你的留言").contains("路人你好"));
	}
}
