/*
 * Callback base for a panel message request. onStart and onFinish are optional no-ops, while
 * subclasses must handle success with the parsed list and handle failure.
 */
package com.jalsania.projectA.qq.main.message.polling;

import co.valmetro.anynet.NetResult;

import java.util.List;

/**
 * 面板消息请求的回调, 结果为消息列表
 */
public abstract class NetMessageHandler<T> {

	public void onStart(Object tag) {
	}

	public abstract void onSuccess(NetResult result, List<T> datas, Object tag);

	public abstract void onFailure(NetResult result, Object tag);

	public void onFinish(Object tag) {
	}
}
