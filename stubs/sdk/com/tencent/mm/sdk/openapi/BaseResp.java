package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's response (old package com.tencent.mm.sdk.openapi, not served by
 * any registry).
 */
public class BaseResp {
    public String transaction;
    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
