/*
 * Holds one batch of friends read from key list, with the server's total count and the time bounds
 * of the batch. maxTime maps to firstTimestamp and minTime to lastTimestamp.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 用戶好友列表
 *
 */
public class UCUserFriends extends Entity {
	@JSONField(name="list")
	public List<UCUserFriend> friendList;
	
	//最大登录时间(最早登录)
	@JSONField(name = "maxTime")
	public long firstTimestamp;
	
	//最小登录时间(最后登录)
	@JSONField(name = "minTime")
	public long lastTimestamp;
	
	//服务器数据总大小
	@JSONField(name = "count")
	public int count;
	

}
