/*
 * Receives share results from the Weibo client and routes each one to the shareable that started
 * it. Senders register a transaction key with put, the SDK calls onResponse with that key, and the
 * matching entries are removed and notified. The activity handles one intent on create or on a new
 * intent and then finishes at once. Both static maps use the same keys and are filled and emptied
 * together.
 */
package com.jalsania.projectA.qq.utils.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.utils.share.core.IShareable;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.HashMap;

/**
 * 接收新浪微博客户端返回的分享结果，并按transaction通知对应的分享对象
 */
@Deprecated
public class WeiboShareResponseActivity extends Activity implements IWeiboHandler.Response {
    private IWeiboShareAPI weiboShareAPI;

    /**
     * Entries whose response never arrives stay in these maps.
     */
    private static HashMap<String, IShareable> shareables = new HashMap<String, IShareable>();
    private static HashMap<String, Sharer>     sharers    = new HashMap<String, Sharer>();
    public static void put(String transaction, IShareable shareable, Sharer sharer) {
        shareables.put(transaction, shareable);
        sharers.put(transaction, sharer);
    }

    @Override
    public void onResponse(BaseResponse response) {
        // Removing the entries makes each transaction deliverable once; an unknown or repeated key
        // yields null and is ignored.
        IShareable shareable = shareables.remove(response.transaction);
        Sharer sharer        = sharers.remove(response.transaction);

        if (shareable != null) {
            // Codes other than 0, 1 and 2 are ignored; a cancel maps to -4 and a failure to -5
            // with the client's message.
            switch (response.errCode) {
            case 0: // 成功
                shareable.onShareSuccess(sharer);
                break;

            case 1: // 取消
                shareable.onShareFailure(sharer,
                        new ShareResult(-4, "取消分享"));
                break;

            case 2: // 失败
                shareable.onShareFailure(sharer,
                        new ShareResult(-5, response.errMsg));
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Constant.APP_KEY);
        weiboShareAPI.handleWeiboResponse(getIntent(), this);

        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        weiboShareAPI.handleWeiboResponse(intent, this);

        finish();
    }
}
