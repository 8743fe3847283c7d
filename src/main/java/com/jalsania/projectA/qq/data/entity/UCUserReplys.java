/*
 * Holds a page of a user's replies from key user2Comments, with paging counters and the user whose
 * replies are listed.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 用户回复列表
 * 
 */
public class UCUserReplys extends Entity {
	public int totalCount;
	public int offset;
	public int limit;
	public int allCount;
	
	public UserDetail targetUser;
	@JSONField(name = "user2Comments")
	public List<UCUserReply> list;
}
