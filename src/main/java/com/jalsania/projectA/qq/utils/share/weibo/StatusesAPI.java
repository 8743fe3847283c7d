/*
 * Posts Weibo statuses through the SDK's AsyncWeiboRunner. Each of the three public methods builds
 * the shared parameter set (token, text, latitude, longitude), adds its own picture fields, and
 * POSTs to its endpoint under API_SERVER. Results go to the given listener.
 */
package com.jalsania.projectA.qq.utils.share.weibo;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 新浪微博发微博接口，结果通过RequestListener返回
 */
public class StatusesAPI {
    private static final String API_SERVER = "https://api.weibo.com/2/statuses";
    /**
     * The token string is read on every request, so changes to this same object after construction
     * apply to later posts.
     */
    private Oauth2AccessToken accessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** 发一条文字微博 */
    public void update(String content, String lat, String lon, RequestListener listener) {
        request("/update.json", buildParams(content, lat, lon), listener);
    }

    /** 发一条带本地图片的微博 */
    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        Bundle params = buildParams(content, lat, lon);
        // The bitmap goes into the Bundle as a Parcelable under the "pic" key.
        params.putParcelable("pic", bitmap);
        request("/upload.json", params, listener);
    }

    /** 发一条带网络图片的微博 */
    public void uploadUrlText(String content, String imageUrl, String picId, String lat, String lon, RequestListener listener) {
        Bundle params = buildParams(content, lat, lon);
        params.putString("url", imageUrl);
        // Both the image url and picId are put, even when one of them is null.
        params.putString("pic_id", picId);
        request("/upload_url_text.json", params, listener);
    }

    private Bundle buildParams(String content, String lat, String lon) {
        Bundle params = new Bundle();
        params.putString("access_token", accessToken.getToken());
        params.putString("status", content);
        params.putString("lat", lat);
        // The key is "long", so it differs from the parameter name lon.
        params.putString("long", lon);
        return params;
    }

    private void request(String path, Bundle params, RequestListener listener) {
        // The path is appended to API_SERVER, e.g. "/update.json" ends up directly after the
        // statuses base.
        AsyncWeiboRunner.request(API_SERVER + path, params, "POST", listener);
    }
}
