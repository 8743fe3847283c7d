/*
 * Robolectric tests of the share flow, from opening the share dialog on a topic or a song row to
 * the callback each sharer finally delivers to its Shareable. The helpers read sharer names from
 * the dialog's grid adapter, click a sharer by name, and find the song list once HomeActivity has
 * loaded and laid it out. Other helpers read coins and the share task from the test server, so a
 * test can compare them before and after a share. Heard records which callback fired and with
 * which ShareResult. Sharers that answer through another activity are followed by starting the
 * Intent from nextStarted, which delivers the reply.
 */
package com.jalsania.projectA.qq.utils.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ListAdapter;

import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Task;
import com.jalsania.projectA.qq.data.entity.Tasks;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.jalsania.projectA.qq.utils.share.coyp.CopySharer;
import com.jalsania.projectA.qq.utils.share.qqconnect.QQSharer;
import com.jalsania.projectA.qq.utils.share.sms.SmsSharer;
import com.jalsania.projectA.qq.utils.share.weibo.WeiboOpenAPISharer;
import com.jalsania.projectA.qq.utils.share.weibo.WeiboShareResponseActivity;
import com.jalsania.projectA.qq.utils.share.weibo.WeiboSharer;
import com.jalsania.projectA.qq.utils.share.weixin.WeixinSharer;
import com.jalsania.projectA.qq.utils.share.weibo.AccessTokenKeeper;
import com.jalsania.projectA.qq.utils.share.weibo.WeiboAuthActivity;
import com.jalsania.projectA.qq.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;

public class ShareDialogTest extends AppTestCase {

	/** The share dialog the topic screen's "share" menu item opens, once the topic has loaded. */
	static ShareDialog openTopicShare(final Activity topic) throws Exception {
		// The click sits inside the condition, so it is retried on every poll until the newest
		// dialog is a ShareDialog; a click before the topic has loaded just leaves the check
		// false.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(topic).clickMenuItem(R.id.share);
				return ShadowDialog.getLatestDialog() instanceof ShareDialog;
			}
		});
		// The condition has just seen a ShareDialog as the latest dialog, so this cast matches
		// that dialog.
		return (ShareDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Joins the grid's Sharer names in adapter order, with a comma after each one, so sharers A
	 * and B give "A,B,"; tests compare the whole string, so both order and count matter.
	 */
	static String names(Dialog dialog) {
		ListAdapter adapter = ((GridView) dialog.findViewById(R.id.share_dialog_gridview)).getAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.append(((Sharer) adapter.getItem(i)).name).append(',');
		}
		return names.toString();
	}

	/**
	 * Clicks the first cell whose Sharer name equals name exactly, passing i as both position and
	 * id; a name that is not in the grid fails with that name as the message.
	 */
	static void pick(Dialog dialog, String name) {
		GridView grid = (GridView) dialog.findViewById(R.id.share_dialog_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((Sharer) grid.getAdapter().getItem(i)).name.equals(name)) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name);
	}

	/** The song module's list, loaded from the backend and laid out. */
	public static ListView songs() throws Exception {
		// Tab index 4 selects the song module this helper reads.
		final HomeActivity home = start(HomeActivity.class, HomeActivity.getIntent(RuntimeEnvironment.getApplication()));
		home.setSelected(4);
		// The one-slot array lets the anonymous Callable store the list the method returns,
		// because a captured local must be final.
		final ListView[] songs = new ListView[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
				// While the tab switches, the fragment or its view may not exist yet; either being
				// null just makes this poll fail.
				songs[0] = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.xlistview);
				// The wait holds until the adapter has more than two entries, so an empty or
				// nearly empty list keeps it going.
				return songs[0] != null && songs[0].getAdapter().getCount() > 2;
			}
		});
		// Measuring and laying out at 480 by 2000 pixels makes the ListView create child rows for
		// its visible items; callers then search those rows for R.id.share.
		songs[0].measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
		songs[0].layout(0, 0, 480, 2000);
		return songs[0];
	}

	/** A shareable that keeps what its sharer reported. */
	static class Heard extends CommonShareable {
		/**
		 * These start as false and null and only change through the callbacks below, so a test can
		 * check them after the sharer returns or after its response activity runs.
		 */
		boolean success;
		ShareResult failure;

		Heard(String content) {
			super(content);
		}

		@Override
		public void onShareSuccess(Sharer sharer) {
			success = true;
		}

		@Override
		public void onShareFailure(Sharer sharer, ShareResult result) {
			// Only the latest failure is kept; tests reset it to null to see whether a later
			// callback arrives.
			failure = result;
		}
	}

	static int coins(int uid) {
		// Reads the money field from the test server's user record rather than through the app, so
		// a reward shows here once the server applies it.
		return server.Api.users.get(uid).getIntValue("money");
	}

	/** Whether the task list the backend gives the signed-in user shows the share-topic task done. */
	static boolean shareTaskDone() throws Exception {
		final Tasks[] tasks = new Tasks[1];
		// queryTask answers asynchronously through onSuccess; the wait below polls until the slot
		// is filled.
		NetService.queryTask(new NetHandler<Tasks>() {
			@Override
			public void onSuccess(NetResult result, Tasks bean, Object tag) {
				tasks[0] = bean;
			}

			@Override
			public void onFailure(NetResult result, Object tag) {
				throw new AssertionError(result.getDetail());
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tasks[0] != null;
			}
		});
		// Uses the first TYPE_SHARE task in the list; a list without one fails with "no share
		// task".
		for (Task task : tasks[0].list) {
			if (task.type == Task.TYPE_SHARE) {
				return task.state == Task.STATE_FINISH;
			}
		}
		throw new AssertionError("no share task");
	}

	@Test
	public void topicSharedToSinaWeiboAuthorisesFirstAndFinishesTheShareTask() throws Exception {
		final UserDetail me = login("10004", "654321");
		Application app = RuntimeEnvironment.getApplication();
		// With no stored Weibo token, picking Sina Weibo has to go through WeiboAuthActivity
		// first.
		app.getSharedPreferences("weibo_access_token", 0).edit().clear().commit();
		app.getSharedPreferences("TASK", 0).edit().putBoolean("HAS_SHARE_TOPIC_TASK", true).commit();
		// Coins and task state are read before sharing, because a task that is already finished
		// earns nothing more.
		final int before = coins(me.id);
		final boolean doneBefore = shareTaskDone();

		Activity topic = start(TopicActivity.class, TopicActivity.getIntent(app, 2));
		ShareDialog dialog = openTopicShare(topic);
		assertEquals("QQ空间,微信好友,微信朋友圈,QQ,腾讯微博,新浪微博,短信,复制链接,", names(dialog));
		pick(dialog, "新浪微博");

		// The authorisation Intent is started by hand, and the activity finishes on its own once
		// it holds a valid token and the share succeeds.
		Intent auth = nextStarted();
		assertEquals(WeiboAuthActivity.class.getName(), auth.getComponent().getClassName());
		assertTrue(start(WeiboAuthActivity.class, auth).isFinishing());
		assertTrue(AccessTokenKeeper.readAccessToken(app).isSessionValid());
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
		// The reward arrives asynchronously; if the task was already done, the condition is true
		// at once, since no coins will come.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return doneBefore || coins(me.id) > before;
			}
		});
		assertTrue(shareTaskDone());
		// With 100 coins before and the task not yet done, 110 is expected; if the task was
		// already done, the total stays at 100.
		assertEquals(before + (doneBefore ? 0 : 10), coins(me.id));
	}

	@Test
	public void songSharedToWeChatHearsBackThroughWXEntryActivity() throws Exception {
		ListView songs = songs();
		// findViewById on the list returns the share button of the first laid-out row that has
		// one.
		songs.findViewById(R.id.share).performClick();
		pick(ShadowDialog.getLatestDialog(), "微信好友");

		// The WeChat sharer answers by starting WXEntryActivity; starting that Intent delivers the
		// reply, and the activity finishes straight away.
		Intent reply = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
		assertTrue(start(WXEntryActivity.class, reply).isFinishing());
		assertEquals("已成功分享!", ShadowToast.getTextOfLatestToast());

		Heard weibo = new Heard("好歌");
		// Calling WeiboSharer directly starts an Intent with the Weibo response action, and the
		// Heard hears nothing until WeiboShareResponseActivity handles that Intent.
		new WeiboSharer(songs.getContext()).share(weibo);
		reply = nextStarted();
		assertEquals("com.sina.weibo.sdk.action.RESPONSE", reply.getAction());
		assertFalse(weibo.success);
		start(WeiboShareResponseActivity.class, reply);
		assertTrue(weibo.success);
	}

	@Test
	public void onlyValidSharersShowAndEachReportsItsResult() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("weibo_access_token", 0).edit().clear().commit();
		// With the Application as context and no Weibo token, the grid leaves out QQ空间, QQ and
		// 腾讯微博 from the eight names the topic dialog shows.
		assertEquals("微信好友,微信朋友圈,新浪微博,短信,复制链接,", names(new ShareDialog(app, new Heard("c"))));
		Heard invalid = new Heard("c");
		// A QQSharer built on the Application reports failure code -1.
		new QQSharer(app).share(invalid);
		assertEquals(-1, invalid.failure.code);

		Activity activity = start(Activity.class, new Intent());
		Heard unauthorised = new Heard("c");
		// Without a Weibo token, the Open API sharer fails with code -2.
		new WeiboOpenAPISharer(activity).share(unauthorised, false);
		assertEquals(-2, unauthorised.failure.code);
		Heard remoteImageOnly = new Heard("c");
		// A shareable whose only image is a remote http URL makes QQSharer fail with code -5.
		remoteImageOnly.setImagePaths(Arrays.asList("http://img0.imgsite.example/upload/seed/p1.png"));
		new QQSharer(activity).share(remoteImageOnly);
		assertEquals(-5, remoteImageOnly.failure.code);

		Heard sms = new Heard("内容");
		new SmsSharer(activity).share(sms.setLink("http://l.example"));
		// The SMS body is the content followed directly by the link, with no separator.
		assertEquals("内容http://l.example", nextStarted().getStringExtra("sms_body"));
		Heard copy = new Heard("内容");
		new CopySharer(activity).share(copy);
		assertEquals("内容", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		assertTrue(sms.success && copy.success);

		WXEntryActivity entry = start(WXEntryActivity.class, new Intent());
		Heard refused = new Heard("c");
		// put links transaction "t1" to the shareable and its sharer; an onResp with errCode -2
		// reports a detail of "errCode:errStr".
		WXEntryActivity.put("t1", refused, new WeixinSharer(activity));
		BaseResp resp = new BaseResp();
		resp.transaction = "t1";
		resp.errCode = -2;
		resp.errStr = "用户取消";
		entry.onResp(resp);
		assertEquals("-2:用户取消", refused.failure.detail);
		refused.failure = null;
		// Repeating the same transaction reaches no one, because the first response has already
		// used the entry.
		entry.onResp(resp);
		assertNull(refused.failure);
	}
}
