/*
 * Builds share payloads of text plus optional images, each constructor filling content and image
 * paths through the protected setters of Shareable. The Bitmap constructor empties the share_tmp
 * folder under IoUtils.getQuanQuanDirPath(), compresses the bitmap, writes it there under a
 * timestamp name via IoUtils.cacheBitmap, and stores the path only when caching reports success;
 * otherwise image paths stay null.
 */
package com.jalsania.projectA.qq.utils.share;

import android.graphics.Bitmap;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.utils.IoUtils;
import com.jalsania.projectA.qq.utils.bitmap.BitmapCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 常用分享类封装
 *
 */
public class CommonShareable extends Shareable {
	private static final long serialVersionUID = -855791981860695211L;
	/**
	 * Passed as the limit argument to BitmapCompressor.compress; the product is 745472.
	 */
	private static final int MAX_IMAGE_SIZE = 1024 * 728;

	private String CACHE_FILE = "share_tmp";

	public CommonShareable(String content) {
		setContent(content);
	}

	public CommonShareable(String content, String imagepath) {
		setContent(content);
		if (imagepath != null) {
			setImagePaths(Arrays.asList(imagepath));
		}
	}

	public CommonShareable(String content, Bitmap img) {
		File cacheF = null;
		String cachePath = IoUtils.getQuanQuanDirPath();
		if (cachePath != null) {
			cachePath = cachePath + "/" + CACHE_FILE;
			cacheF = new File(cachePath);
			// Clears earlier cached share images before writing the new one, so the folder holds
			// only the latest file.
			if (cacheF.exists()) {
				File[] fs = cacheF.listFiles();
				for (int i = 0; i < fs.length; i++) {
					fs[i].delete();
				}
			}
		}
		if (img != null) {
			img = BitmapCompressor.compress(img, 100, MAX_IMAGE_SIZE);
			// Relative name such as share_tmp/<millis>.jpg; the stored path joins the directory
			// path with this same name.
			String fileName = CACHE_FILE + "/" + System.currentTimeMillis() + ".jpg";
			if (IoUtils.cacheBitmap(Core.getInstance(), img, fileName, "")) {
				setImagePaths(Arrays.asList(IoUtils.getQuanQuanDirPath() + "/" + fileName));
			}
		}

		setContent(content);
	}

	/**
	 * Copies the varargs into a new ArrayList rather than wrapping the array.
	 */
	public CommonShareable(String content, String... imagepaths) {
		setContent(content);
		List<String> temPaths = new ArrayList<String>();
		for (String p : imagepaths) {
			temPaths.add(p);
		}
		setImagePaths(temPaths);

	}
}
