package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's web page object (old package com.tencent.mm.sdk.openapi, not
 * served by any registry).
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
