package com.jalsania.projectA.qq.main.message.parser;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.main.message.polling.NetMessageHandler;
import com.jalsania.projectA.qq.utils.NotifyUtils;

/**
 * 关注和粉丝的消息也需要通知
 * 
 */
public class FansMessageParser extends AbstractPanelMessageParser {

	@Override
	public int getParserType() {
		// The same 1003 is passed to notifyMessageRemindCountChange below, so keep the two equal.
		return 1003;
	}

	@Override
	public void cancelNotify() {
		NotifyUtils.cancelFansMessageNofication();
	}

	@Override
	public void messageNotify() {
		// Notifies only when the user setting allows it and needNotify() agrees. newMessageNumber
		// is both shown and reported as the remind count.
		if (Core.getInstance().individualCenter.receiveMessageFansRecommend()
				&& needNotify()) {
			NotifyUtils.notifyFansMessageNotification(newMessageNumber);
			Core.getInstance().notifyMessageRemindCountChange(newMessageNumber,
					1003);
		}
	}

	@Override
	protected boolean canCombine(GroupMessage left, GroupMessage right) {
		boolean result = super.canCombine(left, right);
		// Besides the base rule, two type 31 messages combine when their users share an id. Null
		// messages or users never combine here.
		if (!result) {
			// 同一用户的关注消息合并
			if (left != null && right != null
					&& right.type == 31
					&& left.type == right.type && left.user != null
					&& right.user != null && left.user.id == right.user.id) {
				result = true;
			}
		}

		return result;
	}

	@Override
	protected boolean needToDrop(GroupMessage left, GroupMessage right) {
		// Both messages must be non-null. True only when both have a user, the user ids match and
		// left has the larger timestamp.
		return left.user != null && right.user != null
				&& left.user.id == right.user.id
				&& left.getTimestamp() > right.getTimestamp();
	}

	@Override
	protected int calculateUnreadNumber(GroupMessage lastMessage, int num) {
		// For type 31 the caller's num is used as-is. Any other type, or no last message, falls
		// back to the base count.
		return (lastMessage == null
				|| lastMessage.type != 31 ? super
				.calculateUnreadNumber(lastMessage, num) : num);
	}

	@Override
	public void refresh(GroupMessage earlyTime, GroupMessage lastTime,
			NetMessageHandler<GroupMessage> netHandler) {
		// Clears first, so each refresh starts from an empty parser before the base refresh runs.
		clear();
		super.refresh(earlyTime, lastTime, netHandler);
	}

}
