package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK's text object (not served by any registry).
 */
public class TextObject {
    public String text;
}
