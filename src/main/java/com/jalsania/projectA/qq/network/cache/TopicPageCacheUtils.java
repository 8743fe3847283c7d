/*
 * Tracks, per topic id, which topic-page keys have been stored in NetService's cacher, so those
 * pages can later be read back or removed together. Keys come from getTopicPageKey and are
 * recorded with addCachedTopicPageKey. getCacheFloors parses each recorded entry into Floors, and
 * clearTopicPageCache removes the entries from the cacher and then empties the list. Scroll
 * position and the "top" value per topic are kept in the cacher as strings, under their own keys,
 * not in the tracked lists.
 */
package com.jalsania.projectA.qq.network.cache;

import co.valmetro.anycache.ICacheAware;

import com.alibaba.fastjson.JSON;
import com.jalsania.projectA.qq.data.entity.Floors;
import com.jalsania.projectA.qq.network.NetService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopicPageCacheUtils
{
	/**
	 * Example: topic 12 at offset 40 gives "topicPage_12_40".
	 */
	private static final String TOPIC_PAGE_KEY = "topicPage_%s_%s";

	/**
	 * topicId, topicPageKeys map
	 */
	private static final Map<Integer, List<String>> cachedTopicKeysMap = new LinkedHashMap<>();

	public static String getTopicPageKey(int topicId, int offset)
	{
		return String.format(TOPIC_PAGE_KEY, topicId, offset);
	}

	public static void addCachedTopicPageKey(int topicId, String key)
	{
		// Creates an empty list on first use, so the key always has a list to go into.
		List<String> cachedTopicPageKeys = getCachedTopicPageKeys(topicId);
		// Duplicates are not filtered; recording the same key twice makes getCacheFloors parse
		// that page twice.
		cachedTopicPageKeys.add(key);
	}

	private static List<String> getCachedTopicPageKeys(int topicId)
	{
		List<String> cachedTopicPageKeys = cachedTopicKeysMap.get(topicId);
		if (cachedTopicPageKeys == null)
		{
			// Checks again inside the lock so two callers that both found no list do not each put
			// a new one.
			synchronized (TopicPageCacheUtils.class)
			{
				cachedTopicPageKeys = cachedTopicKeysMap.get(topicId);
				if (cachedTopicPageKeys == null)
				{
					cachedTopicPageKeys = new ArrayList<>();
					cachedTopicKeysMap.put(topicId, cachedTopicPageKeys);
				}

			}
		}
		return cachedTopicPageKeys;
	}

	private static void clearCachedTopicPageKeys(int topicId)
	{
		List<String> cachedTopicPageKeys = cachedTopicKeysMap.get(topicId);
		if (cachedTopicPageKeys != null)
		{
			cachedTopicPageKeys.clear();
		}
	}

	public static void clearTopicPageCache(int topicId)
	{
		// A topic with no recorded keys gets an empty list registered here and nothing is removed.
		List<String> cachedTopicPageKeys = getCachedTopicPageKeys(topicId);
		ICacheAware<String, String> cacher = NetService.getCacher();
		for (String topicPageKey : cachedTopicPageKeys)
		{
			cacher.remove(topicPageKey);
		}
		// The list is emptied but stays in the map, so later adds for this topic reuse it.
		clearCachedTopicPageKeys(topicId);
	}

	public static List<Floors> getCacheFloors(int topicId)
	{
		List<String> cachedTopicPageKeys = getCachedTopicPageKeys(topicId);
		List<Floors> result = new ArrayList<>();
		// Pages come back in the order their keys were recorded.
		for (String cachedTopicPageKey : cachedTopicPageKeys)
		{
			String cachedJsonString = NetService.getCacher().get(cachedTopicPageKey);
			Floors floors = JSON.parseObject(cachedJsonString, Floors.class);
			result.add(floors);
		}
		return result;
	}

	public static String getPosition(int topicId)
	{
		return NetService.getCacher().get(getPositionKey(topicId));
	}

	public static void setPosition(int topicId, int position)
	{
		// Stored as a decimal string; getPosition returns that string without parsing it.
		NetService.getCacher().put(getPositionKey(topicId), String.valueOf(position));
	}

	public static String getTop(int topicId)
	{
		return NetService.getCacher().get(getTopKey(topicId));
	}

	public static void setTop(int topicId, int top)
	{
		NetService.getCacher().put(getTopKey(topicId), String.valueOf(top));
	}

	private static String getPositionKey(int topicId)
	{
		return String.format("topicPagePosition_%s", topicId);
	}

	private static String getTopKey(int topicId)
	{
		return String.format("topicPageTop_%s", topicId);
	}

	/**
	 * 清理缓存Keys
	 */
	public static void clearCacheKeys()
	{
		// Empties every topic's key list but keeps the map entries, and leaves the pages
		// themselves in the cacher.
		Iterator<Map.Entry<Integer, List<String>>> iterator = cachedTopicKeysMap.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<Integer, List<String>> next = iterator.next();
			next.getValue().clear();
		}
	}
}
