/*
 * Wraps text and one image URI in a one-element list; a null URI leaves image paths null, not
 * empty.
 */
package com.jalsania.projectA.qq.utils.share;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享类封装
 *
 */
public class NetImageShareable extends Shareable {
	private static final long serialVersionUID = -6211207060222684377L;

	public NetImageShareable(String content, String imageUri) {
		setContent(content);
		if (imageUri != null) {
			List<String> list = new ArrayList<String>();
			list.add(imageUri);
			setImagePaths(list);
		}
	}
}
