package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Sina Weibo SDK's share entry (not served by any registry). With no Weibo app to
 * pass the request to, sendRequest answers as Weibo does once the person has posted: it sends the
 * response to this app's activity for ACTION_RESPONSE, and handleWeiboResponse hands it on.
 */
public class WeiboShareSDK {
    private static final String ACTION_RESPONSE = "com.sina.weibo.sdk.action.RESPONSE";
    private static final String EXTRA_TRANSACTION = "_weibo_resp_transaction";
    private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return createWeiboAPI(context, appKey, true);
    }

    /**
     * appKey and checkSignature are ignored here; in the real SDK they register the app and decide
     * whether the Weibo client's signature is verified.
     */
    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey, boolean checkSignature) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                // Always true here, even with no Weibo client on the device, unlike the real SDK,
                // which checks for the installed client.
                return true;
            }

            @Override
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                Intent intent = new Intent(ACTION_RESPONSE);
                intent.setPackage(context.getPackageName());
                intent.putExtra(EXTRA_TRANSACTION, request.transaction);
                intent.putExtra(EXTRA_ERR_CODE, 0);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TRANSACTION)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
