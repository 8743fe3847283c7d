package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's factory (old package com.tencent.mm.sdk.openapi, not served by any
 * registry). With no WeChat app to pass the request to, sendReq answers as WeChat does once the
 * person has sent it: it starts the app's wxapi.WXEntryActivity with the response in the intent,
 * and handleIntent hands that response to the handler.
 */
public class WXAPIFactory {
    private static final String EXTRA_TRANSACTION = "_wxapi_resp_transaction";
    private static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
    /** Above the timeline level the sharers ask for: the stand-in can take timeline shares. */
    private static final int SUPPORT_API = 0x22000001;

    /**
     * appId and checkSignature go unused here; the WeChat SDK keeps appId for its requests and,
     * when checkSignature is set, checks the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true here, even with no WeChat app on the device, where the WeChat SDK
                // returns false.
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return SUPPORT_API;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.putExtra(EXTRA_TRANSACTION, req.transaction);
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TRANSACTION)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
