package com.jalsania.projectA.qq.common.globalevent;

/**
 * 全局事件监听器
 */
public interface GlobalEventListener {

	/**
	 * 全局事件处理方法
	 *
	 * @param object 全局事件相关的对象参数
	 */
	void handleGlobalEvent(Object object);

}
