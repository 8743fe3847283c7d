/*
 * Holds the error text and error code from a Weibo error response. Fields missing from valid JSON
 * come back through optString rather than as null.
 */
package com.jalsania.projectA.qq.utils.share.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博返回的错误信息
 */
public class ErrorInfo {
    public String error;
    public String error_code;

    /**
     * Text that is not a JSON object is kept whole as the error.
     */
    public static ErrorInfo parse(String jsonString) {
        ErrorInfo info = new ErrorInfo();
        try {
            JSONObject json = new JSONObject(jsonString);
            info.error = json.optString("error");
            info.error_code = json.optString("error_code");
        } catch (JSONException e) {
            // error_code stays null in this case, and toString prints it as "null".
            info.error = jsonString;
        }
        return info;
    }

    @Override
    public String toString() {
        return "error: " + error + ", error_code: " + error_code;
    }
}
