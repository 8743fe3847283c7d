/*
 * List of GroupMessage entries from the JSON key "msgs", plus unreadCountMap, which maps a group
 * type string to its number of unread entries.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

/**
 * 获取群组最新的消息列表
 */
public class GroupMessages extends Entity {

	private static final long serialVersionUID = -2714760202603150457L;
	
	/**
	 * 消息列表
	 */
	@JSONField(name = "msgs")
	public List<GroupMessage> list;
	
	/**
	 * 存放所有群组的未读消息数<br>
	 * key : 群组类型
	 * value : 未读条目
	 */
	public Map<String, Integer> unreadCountMap;

	@Override
	public String toString() {
		return "GroupMessages [list=" + list + ", unreadCountMap="
				+ unreadCountMap + "]";
	}
	 
}
