/*
 * Pairs a friend's details, read from key user, with the last update time as text.
 * getLastUpdateMillis turns that text into milliseconds for sorting or comparing friends.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalsania.projectA.qq.utils.DateHelper;

/**
 * 用戶好友
 *
 */
public class UCUserFriend extends Entity {

	private static final long serialVersionUID = 3556454507022426577L;
	@JSONField(name="user")
	public UserDetail friend;
	//用户最后登录时间
	public String lastUpdateTime;
	
	/**
	 * The parsing is left entirely to DateHelper.getTimestamp, so the result follows that helper's
	 * rules for the stored text.
	 */
	public long getLastUpdateMillis(){
		return DateHelper.getTimestamp(lastUpdateTime);
	}
	
	@Override
	public String toString() {
		return "UCUserFriend [friend=" + friend + ", lastUpdateTime="
				+ lastUpdateTime + "]";
	}
	

}
