/*
 * Keeps a process-wide map from event name to a queue of listeners, so code can register,
 * unregister and fire named events without holding references to one another. Listeners run
 * synchronously on the dispatching thread in the order they were added. Empty or null event names
 * are ignored by every method.
 */
package com.jalsania.projectA.qq.common.globalevent;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 全局事件管理器
 */
public class GlobalEventDispatcher {
	/** 全局事件映射 key是事件名称 */
	private static ConcurrentHashMap<String, ConcurrentLinkedQueue<GlobalEventListener>> map = new ConcurrentHashMap<String, ConcurrentLinkedQueue<GlobalEventListener>>();

	/**
	 * 添加全局事件监听器
	 *
	 * @param eventName 全局事件名称
	 * @param listener 全局事件监听器
	 */
	public static void addEventListener(String eventName, GlobalEventListener listener) {
		if (TextUtils.isEmpty(eventName)) {
			return;
		}

		// The first read takes no lock. Only a missing queue enters the class-wide lock, so two
		// threads adding the first listener for a name end up sharing one queue.
		ConcurrentLinkedQueue<GlobalEventListener> querry = map.get(eventName);
		if (null == querry) {
			synchronized (GlobalEventDispatcher.class) {
				// 加锁后重新读取，避免并发时覆盖其他线程创建的队列
				querry = map.get(eventName);
				if (null == querry) {
					querry = new ConcurrentLinkedQueue<GlobalEventListener>();
					map.put(eventName, querry);
				}
			}
		}
		// Duplicates are not checked, so adding the same listener twice makes it receive each
		// event twice.
		querry.add(listener);
	}

	/**
	 * 删除全局事件监听器
	 *
	 * @param eventName 全局事件名称
	 * @param listener 全局事件监听器
	 */
	public static void removeEventListener(String eventName, GlobalEventListener listener) {
		if (TextUtils.isEmpty(eventName)) {
			return;
		}

		ConcurrentLinkedQueue<GlobalEventListener> querry = map.get(eventName);
		if (null != querry) {
			querry.remove(listener);
		}
	}

	/**
	 * 分发全局事件
	 *
	 * @param eventName 全局事件名称
	 * @param obj 全局事件关联的对象参数
	 */
	public static void dispatchEvent(String eventName, Object obj) {
		if (TextUtils.isEmpty(eventName)) {
			return;
		}
		ConcurrentLinkedQueue<GlobalEventListener> list = map.get(eventName);
		if (null != list) {
			for (GlobalEventListener listener : list) {
				listener.handleGlobalEvent(obj);
			}
		}
	}

	/**
	 * 分发全局事件
	 *
	 * @param eventName 全局事件名称
	 */
	public static void dispatchEvent(String eventName) {
		dispatchEvent(eventName, null);
	}

}
