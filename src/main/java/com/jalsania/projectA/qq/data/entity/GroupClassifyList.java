package com.jalsania.projectA.qq.data.entity;

import java.util.List;

/**
 * 种类群组查询
 */
public class GroupClassifyList extends Entity {

	/**
	 * 群组实体集合
	 */
	public List<GroupDetail> list;
}
