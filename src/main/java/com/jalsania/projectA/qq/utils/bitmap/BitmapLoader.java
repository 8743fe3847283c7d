/*
 * Decodes image files in two passes. The first reads only the size, and the second decodes with
 * the largest power-of-two sample that keeps both sides at or above the target. The sized
 * loadBitmap then scales the result down to fit exactly.
 */
package com.jalsania.projectA.qq.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 从文件读取 Bitmap，按需要的尺寸采样以免内存不足
 */
public class BitmapLoader {

	/**
	 * 不指定尺寸时，长宽都不超过该值
	 */
	private static final int MAX_SIDE = 1280;

	/**
	 * This variant skips the final scaling, so a side can come out at nearly twice MAX_SIDE, e.g.
	 * 2559 px stays 2559.
	 */
	public static Bitmap loadBitmap(String path) {
		return decode(path, MAX_SIDE, MAX_SIDE);
	}

	/**
	 * 读成不超过 width x height 的 Bitmap（保持宽高比），读不出时为 null
	 */
	public static Bitmap loadBitmap(String path, int width, int height) {
		Bitmap bitmap = decode(path, width, height);
		if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
			return bitmap;
		}
		// The smaller ratio keeps the aspect ratio: 2000x1500 fitted into 1280x1280 gives a scale
		// of 0.64, so the result is 1280x960.
		float scale = Math.min(width * 1f / bitmap.getWidth(), height * 1f / bitmap.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		// createScaledBitmap can return the same object when the size does not change, and
		// recycling it then would destroy the result.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For a 4000x3000 file and a 1280x1280 target, sample 2 gives 2000x1500. Sample 4 would
		// give 1000x750, below 1280, so sample stays 2.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
