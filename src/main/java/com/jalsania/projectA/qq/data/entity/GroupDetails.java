/*
 * List of GroupDetail entries, read from the JSON key "userTtqCategorys".
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 群 列表
 */
public class GroupDetails extends Entity {

	@JSONField(name = "userTtqCategorys")
	public List<GroupDetail> list;
}
