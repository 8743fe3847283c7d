package com.jalsania.projectA.qq.constant;

/**
 * Log标签定义
 * 
 */
public class LogTag {
	/** 话题 */
	public static final String TOPIC = "topic";
	/** 萌星 */
	public static final String CUTE_STAR = "cuteStar";
	/** 网络请求 */
	public static final String NET_SERVICE = "netService";
	/** 屏幕亮度 */
	public static final String SCREEN_BRIGHTNESS = "screenBrightness";
}
