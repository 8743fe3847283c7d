/*
 * One floor of a topic thread. The JSON keys "commentId", "commentTime", "replySize" and
 * "replyList" fill id, publicTime, commentCount and comments, and comments holds the Comment
 * replies posted under this floor.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Floor extends Entity implements Serializable {

	/**
	 * 楼层id
	 */
	@JSONField(name = "commentId")
	public int id;
	/**
	 * 帖子id
	 */
	public int topicId;
	/**
	 * 楼层位置
	 */
	public int floorNum;
	/**
	 * 回复的时间
	 */
	@JSONField(name = "commentTime")
	public String publicTime;
	/**
	 * 楼层内容
	 */
	public String content;
	/**
	 * 回复的用户
	 */
	public User user;
	/**
	 * 评论回复条数
	 */
	@JSONField(name = "replySize")
	public int commentCount;
	/**
	 * 楼层网友
	 */
	public User author;
	/**
	 * 评论的评论列表
	 */
	@JSONField(name = "replyList")
	public List<Comment> comments;

	/**
	 * Prints the whole comments list, so Comment.toString runs for each reply as well.
	 */
	@Override
	public String toString() {
		return "Floor [id=" + id + ", topicId=" + topicId + ", floorNum="
				+ floorNum + ", publicTime=" + publicTime + ", content="
				+ content + ", user=" + user + ", commentCount=" + commentCount
				+ ", author=" + author + ", comments=" + comments + "]";
	}

}
