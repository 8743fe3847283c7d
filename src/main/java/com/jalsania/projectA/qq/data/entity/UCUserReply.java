/*
 * Describes one reply made by a user, bundling the comment, floor, topic, author, formatted reply
 * time and group.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户回复
 * 
 */
public class UCUserReply extends Entity {

	public Comment comment;
	public Floor floor;
	public Topic topic;
	public UserDetail author;
	@JSONField(name = "formatCommentTime")
	public String replyTime;
	public Group ttqCategory;
}
