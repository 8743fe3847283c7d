/*
 * Runs Weibo single-sign-on authorization as a short-lived activity. onCreate builds the auth
 * request from Constant and starts it, onActivityResult forwards the client's result to the SSO
 * handler, and the inner listener stores a valid token, reports to the static listener and closes
 * the activity. A caller must call setAuthListener before starting the activity, because results
 * reach only that static field; a later set replaces an earlier listener.
 */
package com.jalsania.projectA.qq.utils.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.utils.share.core.IAuthListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博授权页面。授权结果通过静态listener回调，同一时间最多只能保存一个listener。
 */
public class WeiboAuthActivity extends Activity {
    private SsoHandler ssoHandler;
    private WeiboAuth weiboAuth;

    /**
     * Static so the listener set by the caller reaches the new activity instance; while it is
     * null, results are not reported and the activity still finishes.
     */
    private static IAuthListener authListener = null;
    public static void setAuthListener(IAuthListener listener) {
        authListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        weiboAuth  = new WeiboAuth(this,
                Constant.APP_KEY,
                Constant.REDIRECT_URL,
                Constant.SCOPE);

        ssoHandler = new SsoHandler(this, weiboAuth);
        ssoHandler.authorize(new AuthListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ssoHandler stays null only until onCreate runs; the handler needs this call to complete
        // a sign-on that went through the Weibo client.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A parsed token can be invalid, for example when the bundle carries a code instead of
            // a token; that code is then reported as the failure text.
            if (accessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(WeiboAuthActivity.this, accessToken);
                if (authListener != null) {
                    authListener.onAuthSuccess();
                }
            } else {
                String code = values.getString("code");
                if (authListener != null) {
                    authListener.onAuthFailure("CODE:" + code);
                }
            }

            // Every callback ends with finish so the blank auth activity closes once a result is
            // reported.
            finish();
        }

        @Override
        public void onCancel() {
            if (authListener != null) {
                authListener.onAuthCancel();
            }
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (authListener != null) {
                authListener.onAuthFailure(e.getLocalizedMessage());
            }
            finish();
        }
    }

}
