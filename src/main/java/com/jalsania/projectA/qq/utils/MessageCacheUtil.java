/*
 * Stores chat state per user and per channel: the time a channel was last entered, kept in Core's
 * individualCenter, and the last fetched group message list, kept as a JSON string in NetService's
 * cacher. Every key is built from the current user's id and the channel. With no logged-in user
 * the keys are null, so each operation does nothing or returns -1 or null.
 */
package com.jalsania.projectA.qq.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.network.NetService;

import java.util.List;

public class MessageCacheUtil {
    private static final String CACHER_KEY_MESSAGE_PREFIX = "quanquan_message_";
	private static final String CACHER_KEY_LAST_MESSAGE_TIME_MILLIS_PREFIX = "quanquan_last_message_time_millis_";

    /** 缓存最后一次进入该频道的时刻
     * @param channel 频道号 */
	public static void cacheLastEnterTimeMillis(int channel) {
        cacheLastMessageTimeMillis(channel, DateHelper.getTimeMillis());
    }

    public static void cacheLastMessageTimeMillis(int channel, long timeMillis) {
		String key = getLastMessageTimeMillisKey(channel);

		if (!TextUtils.isEmpty(key)) {
            Core.getInstance().individualCenter.setLastMessageTimeMillis(key, timeMillis);
		}
	}

    /** 获取最后一次进入该频道的时刻
     * @param channel 频道号 */
	public static long getLastMessageTimeMillis(int channel) {
		String key = getLastMessageTimeMillisKey(channel);

		if (TextUtils.isEmpty(key)) {
			// -1 marks that no user is logged in; otherwise the value comes straight from
			// individualCenter.
			return -1;
		}

        return Core.getInstance().individualCenter.getLastMessageTimeMillis(key);
	}

	private static String getLastMessageTimeMillisKey(int channel) {
		UserDetail userDetail = Core.getInstance().getUser_2();

		if (userDetail == null) {
			return null;
		}

		// With user id 42 and channel 3 this gives quanquan_last_message_time_millis__42_3; the
		// prefix already ends in an underscore, so there are two in a row.
		return CACHER_KEY_LAST_MESSAGE_TIME_MILLIS_PREFIX + "_" + userDetail.id + "_" + channel;
	}

    /** 缓存请求到的讨论组消息
     * @param channel 频道号
     * @param winglessGroupMessageList 消息列表 */
    public static void cacheMessages(String channel, List<GroupMessage> winglessGroupMessageList) {
        String key = getMessageCacheKey(channel);

        if (!TextUtils.isEmpty(key)) {
            // The previous entry for the key is removed before the new list is stored.
            innerClearCacheMessages(key);
            // fastjson serializes the whole list, and getCacheMessages reads it back with
            // parseArray as GroupMessage objects.
            String jsonString = JSONObject.toJSONString(winglessGroupMessageList);
            NetService.getCacher().put(key, jsonString);
        }
    }

    /** 清空缓存讨论组消息
     * @param channel 频道号 */
    public static void clearCacheMessages(String channel) {
        String key = getMessageCacheKey(channel);

        if (!TextUtils.isEmpty(key)) {
            innerClearCacheMessages(key);
        }
    }

    private static void innerClearCacheMessages(String key) {
        NetService.getCacher().remove(key);
    }

    /** 提取缓存的讨论组消息
     * @param channel 频道号 */
	public static List<GroupMessage> getCacheMessages(String channel) {
        String key = getMessageCacheKey(channel);

        if (!TextUtils.isEmpty(key)) {
            // The cacher returns an Object, cast to String because cacheMessages stores JSON text.
            String jsonString = (String) NetService.getCacher().get(key);

            if (!TextUtils.isEmpty(jsonString)) {
                return JSONObject.parseArray(jsonString, GroupMessage.class);
            }
        }

		return null;
	}

	
	private static String getMessageCacheKey(String channel) {
		UserDetail userDetail = Core.getInstance().getUser_2();

		if (userDetail == null) {
			return null;
		}

        // Same layout as the time key, with its own prefix, so message entries and time entries
        // use different keys.
        return CACHER_KEY_MESSAGE_PREFIX + "_" + userDetail.id + "_" + channel;
    }

}
