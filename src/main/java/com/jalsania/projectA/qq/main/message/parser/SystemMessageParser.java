package com.jalsania.projectA.qq.main.message.parser;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.utils.NotifyUtils;

/**
 * 系统消息
 * 
 */
public class SystemMessageParser extends AbstractPanelMessageParser {

	@Override
	public int getParserType() {
		// The same 1004 is passed as the remind type in messageNotify, so keep both equal.
		return 1004;
	}

	@Override
	public void cancelNotify() {
		NotifyUtils.cancelSystemMessageNofication();
	}

	@Override
	public void messageNotify() {
		// Only notifies when the system setting is on and needNotify() agrees.
		if (Core.getInstance().individualCenter
				.receiveMessageSystemRecommend() && needNotify()) {
			NotifyUtils.notifySystemMessageNotification(newMessageNumber);
			Core.getInstance().notifyMessageRemindCountChange(newMessageNumber,
					1004);
		}
	}
}
