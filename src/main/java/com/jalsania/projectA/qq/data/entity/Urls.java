/*
 * Holds the addresses of one uploaded image at four sizes, each filled from the JSON key named in
 * its annotation. A size the server omits stays null.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Urls extends Entity {

	/**小图*/
	@JSONField(name = "CP_150_200_SMALL")
	public String small;
	/**中图*/
	@JSONField(name = "CP_600_800_MIDDLE")
	public String middle;
	/**原图*/
	@JSONField(name = "NORMAL")
	public String normal;
	/**微缩图*/
	@JSONField(name = "CP_90_120_TINY")
	public String tiny;
}
