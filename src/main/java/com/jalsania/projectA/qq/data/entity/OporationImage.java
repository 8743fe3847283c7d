package com.jalsania.projectA.qq.data.entity;

/**
 * 自助操作封面图数据
 */
public class OporationImage extends Entity {

	/**
	 * 图片地址
	 */
	public String img;

}
