package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's text object (old package com.tencent.mm.sdk.openapi, not served by
 * any registry).
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
