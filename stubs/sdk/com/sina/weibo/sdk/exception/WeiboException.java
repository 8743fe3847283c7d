package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Sina Weibo SDK's exception (not served by any registry).
 */
public class WeiboException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
