package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK's message (not served by any registry).
 */
public class WeiboMultiMessage {
    public TextObject textObject;
}
