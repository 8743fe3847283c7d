/*
 * Static helpers that derive display data from a Topic's HTML content and reshape a remote
 * floor-page JSON reply. getSummaryImage and getSummary both read topic.content: the first
 * collects up to three image URLs, the second strips tags and keeps up to 50 characters.
 * turnTopicPageJsonToFloors works on a raw JSON string, attaching to each comment the user record
 * looked up in a user map, and serialises the result again.
 */
package com.jalsania.projectA.qq.data.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.data.entity.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicHelper
{
	private static final int CHAR_NUM_LIMIT = 50;
	private static final int SUMMARY_IMAGE_NUM_LIMIT = 3;

	private TopicHelper()
	{

	}

	public static List<String> getSummaryImage(Topic topic)
	{
		// Returns null rather than an empty list when the topic or its content is null.
		List<String> images = null;
		if ((topic != null) && (topic.content != null))
		{
			images = new ArrayList<String>();

			String imageReg = "src=\"(http://im.*?)\"/>";
			Pattern imagePattern = Pattern.compile(imageReg);
			Matcher imageMatcher = imagePattern.matcher(topic.content);
			String image = null;

			// find() runs before the size check, so a fourth match may be located but is never
			// added; the list holds at most three URLs.
			while (imageMatcher.find() && (images.size() < SUMMARY_IMAGE_NUM_LIMIT))
			{
				image = imageMatcher.group(1);
				images.add(image);
			}
		}

		return images;
	}

	public static String getSummary(Topic topic)
	{
		// 去掉html标签后截取前若干个字符
		String string = topic.content.replaceAll("<[^>]*>", "");

		// Example: 120 characters of plain text give the first 50; 30 characters give all 30.
		int end = Math.min(string.length(), CHAR_NUM_LIMIT);
		return string.substring(0, end);
	}

	// 转换楼层列表json数据
	public static String turnTopicPageJsonToFloors(String json)
	{
		JSONObject jObject = (JSONObject) JSON.parseObject(json);

		// 远程返回的map
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("res", jObject.get("res"));
		// 远程的data数据
		JSONObject dataMap = jObject.getJSONObject("data").getJSONObject("value");
		// 当前service中用的data对象
		JSONObject data = new JSONObject();

		JSONObject user = dataMap.getJSONObject("ttqUserMapInfo");
		JSONArray jArray = dataMap.getJSONArray("commentList");

		JSONArray newjArray = new JSONArray();
		Iterator<Object> iterator = jArray.iterator();
		while (iterator.hasNext())
		{
			JSONObject object = (JSONObject) iterator.next();
			String userId = object.getString("userId");

			// The user is looked up by the comment's userId string, and a comment whose id is
			// absent from the map gets a null user. Each comment object is modified in place
			// before it is added to the new array.
			object.put("user", user.get(userId));
			newjArray.add(object);
		}
		data.put("list", newjArray);
		map.put("data", data);
		// The output has the shape {res, data: {list: [...]}}; res is the only top-level field
		// carried over.
		return JSON.toJSONString(map);
	}
}
