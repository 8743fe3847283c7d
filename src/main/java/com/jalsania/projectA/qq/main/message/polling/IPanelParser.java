/*
 * Lets a message panel refresh, load older items and react to being entered, with results
 * delivered through NetMessageHandler.
 */
package com.jalsania.projectA.qq.main.message.polling;

/**
 * 消息面板的数据操作: 下拉刷新, 加载更多, 进入面板
 */
public interface IPanelParser<T> {

	void refresh(T newest, T stop, NetMessageHandler<T> netHandler);

	void loadMore(T newest, T oldest, NetMessageHandler<T> netHandler);

	void enterPanel();
}
