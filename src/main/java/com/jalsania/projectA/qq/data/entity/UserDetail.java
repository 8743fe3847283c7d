/*
 * Extends the basic user with profile, location, score and activity fields, several renamed from
 * server keys. Identity rests only on duoduoId, so two details with different profile data still
 * count as equal. clone gives a field-by-field copy, letting a profile be edited without touching
 * the cached original.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户详细资料
 *
 */
public class UserDetail extends User implements Cloneable {
	/**
	 * Both strings are fixed key names, one for caching the user and one for the login cookie.
	 */
	public static final String USER_CHACHE_KEY = "USER_CHACHE_KEY";
	public static final String USER_LOGIN_COOKIE = "BT_SESSION";
	/**
	 * Gender is coded 0 for male and 1 for female.
	 */
	public static final int USER_GENDER_MALE = 0;
	public static final int USER_GENDER_FEMALE = 1;
	
	
	/**
	 * 用户头像预览图
	 */
	public String coverUrl;
	/**未完成任务数*/
	public int notFinishTaskCount;
	public String tel;
	public String qq;
	public String email;
	/**生日*/
	public String birthday;
	/**所在省id*/
	@JSONField(name = "province")
	public int provinceId;
	/**所在市id*/
	@JSONField(name = "city")
	public int cityId;
	/**所在区县id*/
	@JSONField(name = "district")
	public int districtId;
	/**所在市名称*/
	@JSONField(name = "cityName")
	public String city;
	/**年龄*/
	public int age;
	/**真实名字*/
	public String realName;
	/**学校*/
	@JSONField(name = "schoolName")
	public String school;
	/**星座*/
	public String horoscope;
	/**血型*/
	@JSONField(name = "bloodType")
	public String blood;
	
	/**
	 * 金币个数
	 */
	public int money;
	/**
	 * 积分数
	 */
	public int score;
	
	public int lxLoginCount;
	public int allActivityCount;
	public int grade;
	public int coverFlowerCnt;
	public boolean isFlowered;
	public String flowerTime;
	
	/**
	 * A null or non-UserDetail argument fails instanceof and returns false.
	 */
	@Override
    public boolean equals(Object o) {
		if(!(o instanceof UserDetail)){
			return false;
		}
		
        return this.duoduoId.equals(((UserDetail)o).duoduoId);
    }
	
	/**
	 * super.clone copies every field shallowly, so nested objects and lists stay shared between
	 * the copy and the original.
	 */
	@Override
	public Object clone() {
		UserDetail user = null;
		try {
			// The class implements Cloneable, so this call is not expected to throw; if it did,
			// the stack trace is printed and null is returned.
			user = (UserDetail) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return user;
	}
}
