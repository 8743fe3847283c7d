package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat SDK's message (old package com.tencent.mm.sdk.openapi, not served by any
 * registry).
 */
public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public Bitmap thumbImage;

    /**
     * Keeps the Bitmap as it is; the WeChat SDK turns it into the thumbData bytes it sends.
     */
    public void setThumbImage(Bitmap thumb) {
        thumbImage = thumb;
    }

    public interface IMediaObject {
    }
}
