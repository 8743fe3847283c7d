package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's event handler (old package com.tencent.mm.sdk.openapi, not served
 * by any registry).
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
