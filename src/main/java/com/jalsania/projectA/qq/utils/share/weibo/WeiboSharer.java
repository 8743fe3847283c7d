/*
 * Sends text-only shares to the installed Weibo client. The constructor creates the share API and
 * registers the app only when the client is present, and onShare builds a text message keyed by a
 * time-based transaction. The shareable is registered with WeiboShareResponseActivity before
 * sending so that the client's reply can find it.
 */
package com.jalsania.projectA.qq.utils.share.weibo;

import android.content.Context;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.share.core.IShareable;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 通过微博客户端分享，只提供TEXT形式的分享。
 */
@Deprecated
public class WeiboSharer extends Sharer {
    private IWeiboShareAPI API = null;

    public WeiboSharer(Context context) {
        super(context, 
              "新浪围脖",
              context.getResources().getDrawable(R.drawable.share_weibo_icon));

        API = WeiboShareSDK.createWeiboAPI(context, Constant.APP_KEY, false);
        if (isValid()) {
            API.registerApp();
        }
    }

    @Override
    public boolean isValid() {
        return API.isWeiboAppInstalled();
    }

    @Override
    public void onShare(IShareable shareable) {
        TextObject textObj = new TextObject();
        textObj.text = shareable.getContent();

        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = textObj;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Millisecond timestamp; if two shares fall in the same millisecond, the later put
        // replaces the earlier entry.
        request.transaction   = String.valueOf(System.currentTimeMillis());
        WeiboShareResponseActivity.put(request.transaction, shareable, this);

        request.multiMessage  = message;
        API.sendRequest(request);
    }

}
