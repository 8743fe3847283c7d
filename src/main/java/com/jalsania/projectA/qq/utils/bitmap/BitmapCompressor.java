/*
 * Re-encodes a bitmap as JPEG, first lowering quality and then shrinking its size, until the
 * output fits maxBytes or nothing more can be done.
 */
package com.jalsania.projectA.qq.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 把 Bitmap 压到 JPEG 不超过给定字节数
 */
public class BitmapCompressor {

	private static final int MIN_QUALITY = 10;

	/**
	 * 从 quality 起每次降 10，降到 MIN_QUALITY 仍太大就缩小尺寸；本来就够小时原样返回
	 */
	public static Bitmap compress(Bitmap bitmap, int quality, int maxBytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		if (out.size() <= maxBytes) {
			// The early return gives back the original object, not a re-encoded copy.
			return bitmap;
		}
		Bitmap current = bitmap;
		while (out.size() > maxBytes) {
			if (quality > MIN_QUALITY) {
				// Steps are clamped to MIN_QUALITY. Starting at 85 gives 75, 65 and so on down to
				// 15, then 10, after which only shrinking continues.
				quality = Math.max(MIN_QUALITY, quality - 10);
			} else if (current.getWidth() > 4 && current.getHeight() > 4) {
				// Each pass scales to 4/5 of the previous size, e.g. 1000x800 becomes 800x640.
				// Shrinking stops once either side is 4 or less, and the result may then still
				// exceed maxBytes.
				current = Bitmap.createScaledBitmap(current, current.getWidth() * 4 / 5, current.getHeight() * 4 / 5, true);
			} else {
				break;
			}
			out.reset();
			current.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] data = out.toByteArray();
		Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Decoding the JPEG bytes returns a bitmap carrying the lowered quality. If decoding
		// fails, the last scaled bitmap is returned instead.
		return result != null ? result : current;
	}
}
