/*
 * Runs a per-user heartbeat loop on the main thread. When the logged-in user changes, it clears
 * every message handler and restarts polling. Each poll sends the handlers' type parameters and
 * hands the returned messages to the matching handlers. The total unread count goes through Core
 * after every poll and whenever one panel's count changes. onCreate must run first, since it
 * builds the handler factory.
 */
package com.jalsania.projectA.qq.main.message.polling;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;
import co.valmetro.anynet.async.http.RequestParams;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.data.entity.HeartBeatInfo;
import com.jalsania.projectA.qq.network.NetService;

import java.util.List;

/**
 * 消息轮询: 用户登录期间定时发送心跳, 取回各处理器的新消息并通知, 同时更新在线时长
 */
public class MessageCenter implements Core.IUserInfoChangedListener, Core.IMessageRemindCountChangeListener {

	private static final long POLLING_INTERVAL = 60 * 1000;

	private MessageLoadFactory messageLoadFactory;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean polling = false;
	/**
	 * -1 means no user. It is compared on each login change and each poll response.
	 */
	private int userId = -1;

	private Runnable pollingTask = new Runnable() {
		@Override
		public void run() {
			poll();
		}
	};

	public void onCreate() {
		messageLoadFactory = new MessageLoadFactory();
		Core.getInstance().addUserInfoChangedListener(this);
		Core.getInstance().addMessageRemindCountChangeListener(this);
	}

	public void onDestroy() {
		Core.getInstance().removeUserInfoChangedListener(this);
		Core.getInstance().removeMessageRemindCountChangeListener(this);
		stopPolling();
		for (IMessageParser parser : messageLoadFactory.getParsers()) {
			parser.onDestroy();
		}
	}

	public MessageLoadFactory getMessageLoadFactory() {
		return messageLoadFactory;
	}

	/**
	 * 用户变化时清空处理器并重新开始轮询; 没有用户登录时停止
	 */
	@Override
	public void onUserInfoChanged(Object data) {
		Core core = Core.getInstance();
		// Logging in as user 42 after -1 counts as a change: handlers are cleared, the total drops
		// to 0 and a new loop starts. The same user reported again while polling changes nothing.
		int id = core.hasLogin() ? core.getUser_2().id : -1;
		boolean changed = id != userId;
		if (changed) {
			userId = id;
			for (IMessageParser parser : messageLoadFactory.getParsers()) {
				parser.clear();
				parser.cancelNotify();
			}
			core.notifyMessageRemindCountChange(0, GroupMessage.TYPE_TOTAL);
		}
		if (id == -1) {
			stopPolling();
		} else if (!polling || changed) {
			// Removing pending callbacks first keeps two polling loops from running at once.
			stopPolling();
			polling = true;
			handler.post(pollingTask);
		}
	}

	/**
	 * 各面板的提醒数变化时, 一并通知总数(1000)
	 */
	@Override
	public void onMessageRemindCountChange(int count, int remindFlag) {
		// Skipping TYPE_TOTAL keeps the total posted here from triggering this method again.
		if (remindFlag != GroupMessage.TYPE_TOTAL) {
			Core.getInstance().notifyMessageRemindCountChange(messageLoadFactory.getTotalNewMessageNumber(),
					GroupMessage.TYPE_TOTAL);
		}
	}

	private void stopPolling() {
		polling = false;
		handler.removeCallbacks(pollingTask);
	}

	private void poll() {
		if (!Core.getInstance().hasLogin()) {
			stopPolling();
			return;
		}
		// Captured so that a response arriving after a user switch is dropped instead of filling
		// the new user's handlers.
		final int requestUserId = userId;
		RequestParams params = new RequestParams();
		for (IMessageParser parser : messageLoadFactory.getParsers()) {
			String param = parser.getParserParam();
			// Handlers that return null or an empty string are left out. Each of the others adds
			// one typeStrArr value.
			if (!TextUtils.isEmpty(param)) {
				params.add("typeStrArr", param);
			}
		}
		NetService.heartBeat(null, params, new NetHandler<HeartBeatInfo>() {
			@Override
			public void onSuccess(NetResult result, HeartBeatInfo info, Object tag) {
				if (info == null || requestUserId != userId) {
					return;
				}
				if (info.online != null) {
					// Stamped with elapsedRealtime when the response arrives, so the online value
					// carries the moment it was received.
					info.online.elapsedRealtime = SystemClock.elapsedRealtime();
					Core.getInstance().setOnlineTime(info.online);
				}
				dispatch(info.msg == null ? null : info.msg.list);
			}

			@Override
			public void onFailure(NetResult result, Object tag) {
			}
		});
		// The next poll is scheduled right after sending, whatever the response, so a failed
		// request loses only one round.
		handler.postDelayed(pollingTask, POLLING_INTERVAL);
	}

	/**
	 * 把一次轮询的消息按面板类型交给处理器, 然后通知
	 */
	private void dispatch(List<GroupMessage> messages) {
		List<IMessageParser> parsers = messageLoadFactory.getParsers();
		for (IMessageParser parser : parsers) {
			// Every handler gets the start and finish calls, even when the list is null or no
			// message matched it.
			parser.onceRequestStart(messages);
		}
		if (messages != null) {
			for (GroupMessage message : messages) {
				// Messages whose panel type has no handler are dropped.
				IMessageParser parser = messageLoadFactory.getMessageParser(message.getPanelType());
				if (parser != null) {
					parser.add(message);
				}
			}
		}
		for (IMessageParser parser : parsers) {
			parser.messageNotify();
			parser.onceRequestFinish(messages);
		}
		Core.getInstance().notifyMessageRemindCountChange(messageLoadFactory.getTotalNewMessageNumber(),
				GroupMessage.TYPE_TOTAL);
	}

	public static Intent getUrlIntent(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void openUrl(Context context, String url) {
		// Null or empty urls are ignored.
		if (!TextUtils.isEmpty(url)) {
			context.startActivity(getUrlIntent(context, url));
		}
	}
}
