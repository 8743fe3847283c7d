package com.jalsania.projectA.qq.common.globalevent;

/**
 * 全局事件类型
 */
public class GlobalEventType {

	// ------------------------------------全局事件类型----------------------------------------------//

	/**
	 * 屏幕亮度改变
	 */
	public static final String BRIGHTNESS_CHANGE = "brightnessChange";
	/**
	 * 备注名称改变
	 */
	public static final String REMARK_NAME_CHANGE = "remarkNameChagne";

	/**
	 * 萌联萌相应发生变化
	 */
	public static final String COVER_CHANGE = "coverChange";
}
