package com.jalsania.projectA.qq.data.entity;

/**
 * 包含群种类的基本信息
 */
public class GroupCategory extends Entity {

	/**
	 * 种类编号
	 */
	public int id;
	/**
	 * 种类名
	 */
	public String name;
	/**
	 * 种类描述
	 */
	public String desc;
}
