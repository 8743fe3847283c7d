/*
 * Reads only the total_number field from a Weibo status list response.
 */
package com.jalsania.projectA.qq.utils.share.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博返回的微博列表，只取总数
 */
public class StatusList {
    public int total_number;

    /**
     * Null when the text is not a JSON object.
     */
    public static StatusList parse(String jsonString) {
        try {
            StatusList statusList = new StatusList();
            // optInt gives 0 when the field is missing or not a number, so 0 does not distinguish
            // an empty list from an absent field.
            statusList.total_number = new JSONObject(jsonString).optInt("total_number");
            return statusList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
