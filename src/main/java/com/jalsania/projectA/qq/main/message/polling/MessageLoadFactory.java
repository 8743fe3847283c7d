/*
 * Builds a fixed list of four message parsers, calls onCreate on each once during construction,
 * and then serves that list for lookup by panel type and for summing unread counts. getParsers
 * hands out the same list instance the factory uses, not a copy.
 */
package com.jalsania.projectA.qq.main.message.polling;

import com.jalsania.projectA.qq.main.message.parser.FansMessageParser;
import com.jalsania.projectA.qq.main.message.parser.NewsMessageParser;
import com.jalsania.projectA.qq.main.message.parser.PushRecommendMessageParser;
import com.jalsania.projectA.qq.main.message.parser.SystemMessageParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 按面板类型持有各消息处理器
 */
public class MessageLoadFactory {

	private List<IMessageParser> parsers = new ArrayList<IMessageParser>();

	public MessageLoadFactory() {
		parsers.add(new NewsMessageParser());
		parsers.add(new FansMessageParser());
		parsers.add(new SystemMessageParser());
		parsers.add(new PushRecommendMessageParser());
		// All four parsers exist before any onCreate runs, and onCreate is called in the order
		// they were added.
		for (IMessageParser parser : parsers) {
			parser.onCreate();
		}
	}

	public List<IMessageParser> getParsers() {
		return parsers;
	}

	/**
	 * @return 该面板类型的处理器, 没有时为 null
	 */
	public IMessageParser getMessageParser(int panelType) {
		// Linear scan in list order. If two parsers report the same type, the earlier one is
		// returned.
		for (IMessageParser parser : parsers) {
			if (parser.getParserType() == panelType) {
				return parser;
			}
		}
		return null;
	}

	public int getTotalNewMessageNumber() {
		int total = 0;
		// Each parser contributes its own new-message count. An empty list would give 0.
		for (IMessageParser parser : parsers) {
			total += parser.getNewMessageNumber();
		}
		return total;
	}
}
