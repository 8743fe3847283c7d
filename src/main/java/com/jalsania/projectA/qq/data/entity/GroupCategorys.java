package com.jalsania.projectA.qq.data.entity;

import java.util.List;

/**
 * 群组种类集合
 */
public class GroupCategorys extends Entity {

	/**
	 * 种类集合列表
	 */
	public List<GroupCategory> list;

}
