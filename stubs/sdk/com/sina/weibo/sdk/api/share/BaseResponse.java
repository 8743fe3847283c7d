package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Sina Weibo SDK's share response (not served by any registry).
 */
public class BaseResponse {
    public String transaction;
    public int errCode;
    public String errMsg;
}
