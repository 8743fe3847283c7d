/*
 * Defines one handler per message panel type. For each poll, MessageCenter calls onceRequestStart
 * on every handler, add for each message of that handler's type, then messageNotify and
 * onceRequestFinish. It sums getNewMessageNumber into the total count.
 */
package com.jalsania.projectA.qq.main.message.polling;

import co.valmetro.anynet.NetHandler;

import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.data.entity.GroupMessage;

import java.util.List;

/**
 * 消息处理器: 轮询取回的消息按面板类型交给对应的处理器
 */
public interface IMessageParser {

	void onCreate();

	void onDestroy();

	/**
	 * Receives only messages whose panel type maps to this handler.
	 */
	void add(GroupMessage message);

	void clear();

	void messageNotify();

	void cancelNotify();

	boolean needNotify();

	int getNewMessageNumber();

	/** 一次轮询开始前 */
	void onceRequestStart(List<GroupMessage> datas);

	/** 一次轮询结束后 */
	void onceRequestFinish(List<GroupMessage> datas);

	int getParserType();

	/** 轮询请求的参数(typeStrArr), null 表示不参与本次请求 */
	String getParserParam();

	void loadCacheInfo();

	List<GroupMessage> getDatas();

	List<GroupMessage> getNewDatas(GroupMessage time);

	List<GroupMessage> getLimitDatas();

	List<GroupMessage> getLimitDatas(int num);

	void deleteData(GroupMessage data);

	void deleteData(GroupMessage data, NetHandler<Entity> netHandler);

	void updateData(GroupMessage data);
}
