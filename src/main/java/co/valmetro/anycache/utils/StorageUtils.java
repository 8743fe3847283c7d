/*
 * Builds the anycache directory inside the app's cache directory and creates it on first use, so
 * callers get the same path every time.
 */
package co.valmetro.anycache.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录
 */
public final class StorageUtils {

	private static final String INDIVIDUAL_DIR_NAME = "anycache";

	private StorageUtils() {
	}

	/**
	 * 应用缓存目录下的anycache目录，不存在时创建
	 */
	public static File getIndividualCacheDirectory(Context context) {
		File dir = new File(context.getCacheDir(), INDIVIDUAL_DIR_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
