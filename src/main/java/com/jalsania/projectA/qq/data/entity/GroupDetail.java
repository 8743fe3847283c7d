/*
 * A group with its category, icon, daily counts, check-in flag, rank, role and block list, read
 * from JSON keys such as "ttqType", "roleId" and "ttqBlockList". Two instances are equal when
 * their inherited id fields match.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 群组
 */
public class GroupDetail extends Group {

	/**
	 * Values of status, which is read from JSON "roleId": 0 is not a member, 1 CEO, 2 deputy CEO,
	 * 3 member.
	 */
	public static final int STATUS_NOT_MEMBER  = 0;
	public static final int STATUS_CEO         = 1;
	public static final int STATUS_DEPUTY_CEO  = 2;
	public static final int STATUS_MEMBER      = 3;
	/**
	 * 群组种类id
	 */
	@JSONField(name = "ttqType")
	public String categoryId;
	/**
	 * 群组种类名称
	 */
	@JSONField(name = "typeName")
	public String categoryName;
	/**
	 * 群组头像
	 */
	@JSONField(name = "iconUrl")
	public String icon;
	/**
	 * 群组描述
	 */
	public String description;
	/**
	 * 在线人数
	 */
	public int memberNum;
	/**
	 * 当前用户是否已经签到
	 */
	public boolean isCheckIn;
	/**
	 * 群主
	 */
	public String memberName;
	/**
	 * 我的排名
	 */
	@JSONField(name = "rank")
	public int myRank;
	/**
	 * 我在组里的身份
	 */
	@JSONField(name = "roleId")
	public int status;
	/**
	 * 今日发帖数
	 */
	public int todayTopicCount;
	/**
	 * 昨日发帖数
	 */
	public int yesterdayTopicCount;
	/**
	 * 今日回复数
	 */
	@JSONField(name = "todayCommentCountView")
	public int todayCommentCount;
	/**
	 * 昨日回复数
	 */
	@JSONField(name = "yesterdayCommentCountView")
	public int yesterdayCommentCount;
	/**
	 * 昨日发帖+回复数
	 */
	public int getYesterdayTopicTotalCount(){
		// For example, 5 topics and 12 comments yesterday give a total of 17.
		return yesterdayTopicCount+yesterdayCommentCount;
	}
	/**
	 * 今日发帖+回复数
	 */
	public int getTodayTopicTotalCount(){
		return todayTopicCount+todayCommentCount;
	}
	/**
	 * 群组标签
	 */
	@JSONField(name = "ttqBlockList")
	public List<Block> blocks;
	

	@Override
	public boolean equals(Object o) {
		if(o instanceof GroupDetail){
			// Only id is compared, so two details with the same id but different counts or names
			// are equal.
			return this.id == ((GroupDetail)o).id;
		}
		return false;
	}

}
