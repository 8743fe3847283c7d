package com.jalsania.projectA.qq.main.message.parser;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.utils.NotifyUtils;

/**
 * 动态消息
 * 
 */
public class NewsMessageParser extends AbstractPanelMessageParser {

	@Override
	public int getParserType() {
		// Also passed as the remind type in messageNotify, so keep both equal.
		return 1005;
	}

	@Override
	public void cancelNotify() {
		NotifyUtils.cancelNewsMessageNofication();
	}

	@Override
	public void messageNotify() {
		// Only notifies when the news setting is on and needNotify() agrees.
		if (Core.getInstance().individualCenter.receiveMessageNewsRecommend()
				&& needNotify()) {
			NotifyUtils.notifyNewsMessageNotification(newMessageNumber);
			Core.getInstance().notifyMessageRemindCountChange(newMessageNumber,
					1005);
		}
	}

}
