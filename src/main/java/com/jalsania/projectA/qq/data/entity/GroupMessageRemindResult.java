/*
 * Holds a count from "msgCount" and NotificationMessage entries from "notices"; count is its own
 * field, not the list size, and toString expands each notice.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GroupMessageRemindResult extends Entity {
	
	private static final long serialVersionUID = -7658569596396012110L;

	@JSONField(name = "msgCount")
	public int count;

	@JSONField(name = "notices")
	public List<NotificationMessage> notificationList;

	@Override
	public String toString() {
		return "GroupMessageRemindResult [count=" + count + ", notificationList=" + notificationList + "]";
	}
	
}
