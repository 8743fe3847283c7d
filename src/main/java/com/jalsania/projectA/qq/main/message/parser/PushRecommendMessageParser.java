package com.jalsania.projectA.qq.main.message.parser;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.utils.NotifyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送推荐消息处理器
 * 
 */

public class PushRecommendMessageParser extends MessageParserAdapter {

	/**
	 * Exists only after onCreate, which must run before add or messageNotify.
	 */
	private List<GroupMessage> messageList;

	@Override
	public void onCreate() {
		messageList = new ArrayList<GroupMessage>();
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void add(GroupMessage message) {
		messageList.add(message);
	}

	/**
	 * Leaves messageList untouched. The list is emptied only after messageNotify shows it.
	 */
	@Override
	public void clear() {

	}

	@Override
	public void messageNotify() {
		NotifyUtils.showNotificationMessage(messageList);
		// Emptied after showing, so the next call shows only messages added since.
		messageList.clear();
	}

	@Override
	public boolean needNotify() {
		return false;
	}

	@Override
	public int getParserType() {
		return 1001;
	}

	@Override
	public String getParserParam() {
		// Returns "1001" when topic recommendation is on, else null.
		return (Core.getInstance().individualCenter.receiveTopicRecommend() ? String
				.valueOf(getParserType()) : null);
	}

	@Override
	public int getNewMessageNumber() {
		// Never contributes to the new message count.
		return 0;
	}
}
