/*
 * One activity whose type comes from the JSON key "categoryId" and stays TYPE_DEFAULT (1) when
 * that key is absent; isValid demands more fields for the default type than for any other.
 */
package com.jalsania.projectA.qq.data.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 活动字段
 */
public class Gwactivity extends Entity {

	public static final int TYPE_DEFAULT = 1;
	public static final int TYPE_SHAKE = 2;

	private static final long serialVersionUID = -8156526968130149334L;

	public int id;

	@JSONField(name = "title")
	public String name;

	@JSONField(name = "categoryId")
	public int type = TYPE_DEFAULT;

    @JSONField(name = "url")
	public String linkUrl;

	@JSONField(name = "img")
	public String imgUrl;

	/**
	 * 活动为自定义类型(甩一甩)
	 */
	public boolean isShakeType() {
		return type == TYPE_SHAKE;
	}

	/**
	 * 活动为默认类型
	 */
	public boolean isDefaultType() {
		return type == TYPE_DEFAULT;
	}

	/**
	 * 完整性效验
	 */
	@Override
	public boolean isValid() {
		// A default activity needs a positive id and a non-empty name, link and image; any other
		// type, shake (2) included, needs only the image.
		switch (type) {
		case TYPE_DEFAULT:
            if (id <= 0 || TextUtils.isEmpty(name) || TextUtils.isEmpty(linkUrl) || TextUtils.isEmpty(imgUrl)) {
				return false;
			}
			break;

		default:
			if (TextUtils.isEmpty(imgUrl)) {
				return false;
			}
			break;
		}

		return true;
	}
}
