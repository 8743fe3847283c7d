/*
 * Carries an upload response: the single url and the sized variants read from key allUrls.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**   
 * 图片上传实体
 *   
 */
public class UploadImage extends Entity {
	
	public String url;
	
	@JSONField(name = "allUrls")
	public Urls urls;

	/**
	 * Prints both fields, relying on Urls.toString for the nested variants.
	 */
	@Override
	public String toString() {
		return "UploadImage [url=" + url + ", urls=" + urls + "]";
	}

}
