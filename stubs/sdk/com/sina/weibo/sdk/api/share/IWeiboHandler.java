package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Sina Weibo SDK's handlers (not served by any registry).
 */
public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
