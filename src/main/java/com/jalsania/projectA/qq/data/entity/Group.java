/*
 * Plain data holder for a group's numeric id and its name.
 */
package com.jalsania.projectA.qq.data.entity;

/**
 * 群组基本信息
 */
public class Group extends Entity {

	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
}
