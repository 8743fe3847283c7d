package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's request (old package com.tencent.mm.sdk.openapi, not served by any
 * registry).
 */
public class BaseReq {
    public String transaction;
}
