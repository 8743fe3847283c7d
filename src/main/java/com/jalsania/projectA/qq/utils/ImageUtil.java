/*
 * Wraps hosted upload URLs in a resizing service URL at a chosen size, and strips size suffixes to
 * get the source image. getUrl first unwraps an already wrapped URL, so resizing a resized URL
 * replaces the size instead of nesting.
 */
package com.jalsania.projectA.qq.utils;

import android.text.TextUtils;

/**
 * Util for image
 * 
 */
public class ImageUtil {
	private static final String DYNAMIC_IMAGE_URL_FORMAT = "http://img0.imgsite.example/dynamic/qq/getImg?size=%s&src=%s";
	private static final String COVER_URL = "http://img0.imgsite.example/dynamic/genimg/coverShare?s=%s";
	private static final String[] IMAGE_SIGNS = { "_tiny", "_small", "_middle" };
	private static final String IMAGE_SIZE_TINY = "tiny";
	private static final String IMAGE_SIZE_SMALL = "small";
	private static final String IMAGE_SIZE_MIDDLE = "middle";

	public static String getMiddleImageUrl(String picUrl) {
		return getUrl(picUrl, IMAGE_SIZE_MIDDLE);
	}

	public static String getSmallImageUrl(String picUrl) {
		return getUrl(picUrl, IMAGE_SIZE_SMALL);
	}

	public static String getTinyImageUrl(String picUrl) {
		return getUrl(picUrl, IMAGE_SIZE_TINY);
	}

	/**
	 * Removes the first suffix found exactly once: "a_small.jpg" becomes "a.jpg". "a.jpg_small"
	 * splits into one piece, so it is left unchanged.
	 */
	public static String getSourceImageUrl(String picUrl) {
		for (String sign : IMAGE_SIGNS) {
			if (picUrl.contains(sign)) {
				String[] pieces = picUrl.split(sign);
				// 只有两段时才转换;否则说明带了多个sign，属于特殊情况，不处理
				if (pieces.length == 2) {
					picUrl = pieces[0] + pieces[1];
					break;
				}
			}
		}
		return picUrl;
	}

	private static String getUrl(String url, String size) {
		if (!TextUtils.isEmpty(url)) {
			if(url.contains("imgsite.example/dynamic/qq/getImg?size=")){
				String[] tempSplit = url.split("src=");
				// Keeps whatever follows "src=", which is the wrapped source URL.
				url = tempSplit[1];
			}
			if(url.contains("imgsite.example/upload")){
				url = String.format(DYNAMIC_IMAGE_URL_FORMAT, size, url);
			}else if(url.contains("othersite.example/upload")){
				url = String.format(DYNAMIC_IMAGE_URL_FORMAT, size, url);
			}
		}
		return url;
	}

	/**
	 * src is inserted unencoded; null or empty input is returned as is.
	 */
	public static String getShareCoverUrl(String src) {
		if (!TextUtils.isEmpty(src)) {
			src = String.format(COVER_URL, src);
		}
		return src;
	}
}
