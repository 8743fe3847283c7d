/*
 * Shares to Weibo through its HTTP open API using a stored OAuth token. The constructor loads the
 * saved token, auth launches WeiboAuthActivity and reloads the token on success, and onShare posts
 * text, uploads a local image or sends an image URL. OpenAPIListener maps each response body to
 * notifyShareSuccess or notifyShareFailure. accessToken and statusesAPI are replaced together, so
 * the API object is built from the token that was just read.
 */
package com.jalsania.projectA.qq.utils.share.weibo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.bitmap.BitmapLoader;
import com.jalsania.projectA.qq.utils.share.core.IAuthListener;
import com.jalsania.projectA.qq.utils.share.core.IShareable;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboOpenAPISharer extends Sharer {

    private Oauth2AccessToken  accessToken  = null;
    private StatusesAPI        statusesAPI  = null;

    public WeiboOpenAPISharer(Context context) {
        super(context, 
                "新浪微博",
                context.getResources().getDrawable(R.drawable.share_weibo_icon));

        // Reads whatever token was saved earlier; isAuthorized checks this token's validity.
        accessToken = AccessTokenKeeper.readAccessToken(context);
        statusesAPI = new StatusesAPI(accessToken);
    }

    @Override
    public void auth(final IAuthListener listener) {
        // Wraps the caller's listener so that on success the token the auth activity just wrote is
        // read back and a new StatusesAPI is built before the caller is told.
        IAuthListener iAthListener = new IAuthListener() {
            @Override
            public void onAuthSuccess() {
                accessToken = AccessTokenKeeper.readAccessToken(context);
                statusesAPI = new StatusesAPI(accessToken);
                listener.onAuthSuccess();
            }

            @Override
            public void onAuthFailure(String info) {
                listener.onAuthFailure(info);
            }

            @Override
            public void onAuthCancel() {
                listener.onAuthCancel();
            }
        };

        // Must be set before the activity starts, since the activity reports only to this static
        // listener.
        WeiboAuthActivity.setAuthListener(iAthListener);

        Intent intent = new Intent(context.getApplicationContext(),
            WeiboAuthActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean isAuthorized() {
        return this.accessToken.isSessionValid();
    }

    @Override
    protected void onShare(IShareable shareable) {
        String content = null;
        if (shareable.getLink() == null) {
            content = shareable.getContent();
        } else {
            content = shareable.getContent() + shareable.getLink();
        }

        if (shareable.getImagePaths() == null
         || shareable.getImagePaths().size() <= 0) {
            // Passes "0.0" for both position arguments on every kind of post.
            statusesAPI.update(content, "0.0", "0.0", new OpenAPIListener(shareable));
        } else {
            // Only the first path is used: a leading slash marks a local file that is loaded as a
            // bitmap and uploaded, and anything else is sent as an image URL.
            String path = shareable.getImagePaths().get(0);
            // 本地路径上传图片，否则按网络图片地址分享
            if (path.startsWith("/")) {

                statusesAPI.upload(
                        content,
                        BitmapLoader.loadBitmap(shareable.getImagePaths().get(0)),
                        "0.0",
                        "0.0",
                        new OpenAPIListener(shareable));
            }

            else {
                statusesAPI.uploadUrlText(
                        content,
                        path,
                        null,
                        "0.0",
                        "0.0",
                        new OpenAPIListener(shareable));
            }
        }
    }

    class OpenAPIListener implements RequestListener {
        IShareable shareable = null;
        public OpenAPIListener(IShareable shareable) {
            this.shareable = shareable;
        }

        @Override
        public void onComplete(String response) {
            // An empty or null response reports neither success nor failure.
            if (!TextUtils.isEmpty(response)) {
                // The response kind is told apart by its leading JSON key: a status list or a
                // single created status.
                if (response.startsWith("{\"statuses\"")) {
                    StatusList statusList = StatusList.parse(response);
                    // A status list reports failure only when it parses and has at least one
                    // entry; otherwise nothing is reported.
                    if (statusList != null && statusList.total_number > 0) {
                        notifyShareFailure(shareable,
                                new ShareResult(
                                        -5,
                                        "unkown"));
                    }
                } else if (response.startsWith("{\"created_at\"")) {
                    // A body starting with created_at is taken as the newly posted status.
                    notifyShareSuccess(shareable);
                } else {
                    notifyShareFailure(shareable,
                            new ShareResult(
                                    -5,
                                    "unkown"));
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
            // The exception message is parsed into an ErrorInfo, whose string form becomes the
            // failure text under code -5, the same code used for the other failures.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            notifyShareFailure(shareable,
                    new ShareResult(
                            -5,
                            info.toString()));
        }
    }
}
