/*
 * Describes one collected topic; the add time arrives as formatAddTime but is stored in
 * lastestReplyTime.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户收藏
 *
 */
public class UCUserCollect extends Entity {

	public Topic topic;
	@JSONField(name = "formatAddTime")
	public String lastestReplyTime;
	public int updateCount;
	public boolean haveNewUpdate;
}
