/*
 * Holds the WeChat app id and the API level that TimelineSharer compares against.
 */
package com.jalsania.projectA.qq.utils.share.weixin;

public class Constant {
    public static final String APP_ID                       = "YOUR_WEIXIN_APP_ID";
    public static final int    TIMELINE_SUPPORTED_VERSION   = 553779201;
}
