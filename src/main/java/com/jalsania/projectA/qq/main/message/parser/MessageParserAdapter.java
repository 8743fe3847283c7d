package com.jalsania.projectA.qq.main.message.parser;

import co.valmetro.anynet.NetHandler;

import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.main.message.polling.IMessageParser;

import java.util.List;

/**
 * {@link IMessageParser}的简单空实现
 * 
 */
public class MessageParserAdapter implements IMessageParser {

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void add(GroupMessage message) {

	}

	@Override
	public void clear() {

	}

	@Override
	public void messageNotify() {

	}

	@Override
	public void cancelNotify() {

	}

	/**
	 * By default a parser never asks to notify and reports zero new messages.
	 */
	@Override
	public boolean needNotify() {
		return false;
	}

	@Override
	public int getNewMessageNumber() {
		return 0;
	}

	@Override
	public void onceRequestStart(List<GroupMessage> datas) {

	}

	@Override
	public void onceRequestFinish(List<GroupMessage> datas) {

	}

	/**
	 * -1 is the fallback type. Subclasses return their own code.
	 */
	@Override
	public int getParserType() {
		return -1;
	}

	/**
	 * Null by default. PushRecommendMessageParser also returns null when its setting is off.
	 */
	@Override
	public String getParserParam() {
		return null;
	}

	@Override
	public void loadCacheInfo() {

	}

	/**
	 * The data getters return null rather than empty lists, so callers of an adapter-based parser
	 * must handle null.
	 */
	@Override
	public List<GroupMessage> getDatas() {
		return null;
	}

	@Override
	public List<GroupMessage> getNewDatas(GroupMessage time) {
		return null;
	}

	@Override
	public List<GroupMessage> getLimitDatas() {
		return null;
	}

	@Override
	public List<GroupMessage> getLimitDatas(int num) {
		return null;
	}

	@Override
	public void deleteData(GroupMessage data) {

	}

	@Override
	public void deleteData(GroupMessage data, NetHandler<Entity> netHandler) {

	}

	@Override
	public void updateData(GroupMessage data) {

	}

}
