/*
 * Holds a page of topics posted by one target user, with offset, limit and the count fields.
 */
package com.jalsania.projectA.qq.data.entity;

import java.util.List;

/**
 * 用户帖子列表
 * 
 */
public class UCUserTopic extends Entity {

	public int offset;
	public int limit;
	public int totalCount;
	public int allCount;
	public User targetUser;
	public List<Topic> topics;
}
