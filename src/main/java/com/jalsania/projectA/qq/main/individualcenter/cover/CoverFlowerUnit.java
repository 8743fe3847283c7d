/*
 * One row of the liked-users list, either a date header or a user, marked by type; each
 * constructor sets only the field that matches its type.
 */
package com.jalsania.projectA.qq.main.individualcenter.cover;

import com.jalsania.projectA.qq.data.entity.UserDetail;

import java.io.Serializable;

public class CoverFlowerUnit implements Serializable{
	
	public static final int DATE = 0;
	public static final int USER = 1;
	/**
	 * Used as the adapter's view type count, so it must stay greater than the largest type value.
	 */
	public static final int TOTAL_TYPE_COUNT = 2;
	
	public String date;
	
	public UserDetail userDetail;
	
	public int type;
	
	public CoverFlowerUnit(String date){
		this.date = date;
		type = DATE;
	}
	
	public CoverFlowerUnit(UserDetail userDetail){
		this.userDetail = userDetail;
		type = USER;
	}
	
	private static final long serialVersionUID = -6613779819914150417L;
}
