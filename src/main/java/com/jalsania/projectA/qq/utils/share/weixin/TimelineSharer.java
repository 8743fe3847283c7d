/*
 * Shares to the WeChat moments timeline. isValid requires the app to be installed and its
 * supported API level to be above a threshold, and onShare builds a media message and sends it
 * with the timeline scene. The media object is chosen by precedence: link, then first image, then
 * text. The thumbnail comes from the first image or the launcher icon. When the send is accepted,
 * the shareable is registered with WXEntryActivity under the transaction key so that the later
 * WeChat reply can be matched.
 */
package com.jalsania.projectA.qq.utils.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.bitmap.BitmapLoader;
import com.jalsania.projectA.qq.utils.share.core.IShareable;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.jalsania.projectA.qq.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.List;

public class TimelineSharer extends Sharer {
    private IWXAPI api = null;
    /**
     * Width and height bound passed to BitmapLoader for the thumbnail.
     */
    private static final int THUMB_SIZE   = 150;

    public TimelineSharer(Context context) {
        super(context,
                "微信朋友圈",
                context.getResources().getDrawable(R.drawable.share_pengyouquan_icon));

        this.api = WXAPIFactory.createWXAPI(context, Constant.APP_ID, false);
        this.api.registerApp(Constant.APP_ID);
    }

    @Override
    public boolean isValid() {
        // The comparison is strict, so a client reporting exactly the threshold is rejected.
        return api.isWXAppInstalled()
            && api.getWXAppSupportAPI() > Constant.TIMELINE_SUPPORTED_VERSION;
    }

    @Override
    public String getInvalidInfo() {
        return "你还没有安装微信或微信版本不支持朋友圈功能";
    }

    @Override
    public void onShare(IShareable shareable) {
        WXMediaMessage msg = new WXMediaMessage();
        List<String> images = shareable.getImagePaths();
        WXMediaMessage.IMediaObject mediaObject = null;

        // A link wins even when images exist; the image then serves only as the thumbnail.
        if (shareable.getLink() != null) {
            mediaObject = new WXWebpageObject(shareable.getLink());
        } else if (images != null && images.size() > 0) {
            String path  = images.get(0);
            mediaObject  = new WXImageObject();
            ((WXImageObject) mediaObject).setImagePath(path);
        } else {
            mediaObject = new WXTextObject();
            ((WXTextObject)mediaObject).text = shareable.getContent();
        }

        msg.mediaObject = mediaObject;

        msg.description = shareable.getContent();
        // The thumbnail is picked independently of the media object chosen above.
        if (images != null && images.size() > 0) {
            String path  = images.get(0);
            Bitmap bitmap = BitmapLoader.loadBitmap(path, THUMB_SIZE, THUMB_SIZE);
            msg.setThumbImage(bitmap);
        } else {
            // Falls back to the launcher icon; the cast holds only while that resource is a
            // BitmapDrawable.
            Bitmap bitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
            msg.setThumbImage(bitmap);
        }

        // The title is set to the content text rather than the shareable's title, so title and
        // description match.
        msg.title    = shareable.getContent();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message     = msg;
        req.scene       = SendMessageToWX.Req.WXSceneTimeline;
        // A false return means the request was not dispatched, so failure is reported at once and
        // nothing is registered for a reply.
        if (!api.sendReq(req)) {
            notifyShareFailure(shareable, new ShareResult(
                    -5, "发送失败，请检查参数"));
        } else {
            WXEntryActivity.put(req.transaction, shareable, this);
        }
    }

    /**
     * For example, type "webpage" at 1000 ms gives "webpage1000"; the prefix is the same whatever
     * media type is sent.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

}
