/*
 * Holds the app ID and display name that QQSharer and QZoneSharer read.
 */
package com.jalsania.projectA.qq.utils.share.qqconnect;

public class Constant
{
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	public static final String APP_NAME = "示例社区";
}
