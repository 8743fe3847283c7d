package com.jalsania.projectA.qq.main.message.parser;

import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.main.message.polling.IMessageParser;
import com.jalsania.projectA.qq.main.message.polling.IPanelParser;

/**
 * Only joins the message parser and panel parser contracts for GroupMessage, and adds no methods.
 */
public interface IPanelMessageParser extends IMessageParser,
		IPanelParser<GroupMessage> {

}
