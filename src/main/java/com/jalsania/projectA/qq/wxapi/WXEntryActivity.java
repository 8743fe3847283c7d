/*
 * Relays WeChat share results back to whoever started the share. Before sending a request, callers
 * register the shareable and its sharer under the request transaction with put. When WeChat
 * returns, the SDK handles the intent and calls onResp, which removes that pair and notifies the
 * sharer. The activity finishes after each intent it handles.
 */
package com.jalsania.projectA.qq.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.core.BaseActivity;
import com.jalsania.projectA.qq.utils.share.core.IShareable;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{
    private IWXAPI api = null;

    // Pending shares, keyed by the WeChat request transaction
    private static HashMap<String, IShareable> shareables = new HashMap<String, IShareable>();
    private static HashMap<String, Sharer> sharers = new HashMap<String, Sharer>();

    /**
     * Both maps are keyed alike. Reusing a transaction replaces the earlier pair.
     */
    public static void put(String transaction, IShareable shareable, Sharer sharer) {
        shareables.put(transaction, shareable);
        sharers.put(transaction, sharer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // This reuses the api created in onCreate.
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Both entries are removed, so each transaction is reported at most once. Unregistered
        // transactions are ignored.
        IShareable shareable = shareables.remove(baseResp.transaction);
        Sharer sharer = sharers.remove(baseResp.transaction);
        if (shareable != null) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                sharer.notifyShareSuccess(shareable);
            } else {
                // The message joins errCode and errStr with a colon; code -2 with text "cancel"
                // gives "-2:cancel".
                sharer.notifyShareFailure(shareable, new ShareResult(-5, new StringBuilder().append(baseResp.errCode).append(":").append(baseResp.errStr).toString()));
            }
        }
    }
}
