/*
 * Turns loopj's byte-array success and failure callbacks into String ones, decoding the body with
 * the charset given to the constructor. Subclasses implement only the String forms.
 */
package co.valmetro.anynet.async.http;

import org.apache.http.Header;

/**
 * 按 charset 把响应内容转为字符串
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {

    public TextHttpResponseHandler(String encoding) {
        setCharset(encoding);
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        // Decoding goes through loopj's static getResponseString, and failure bodies are decoded
        // the same way with the same charset.
        onSuccess(statusCode, headers, com.loopj.android.http.TextHttpResponseHandler.getResponseString(responseBytes, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        onFailure(statusCode, headers, com.loopj.android.http.TextHttpResponseHandler.getResponseString(responseBytes, getCharset()), throwable);
    }
}
