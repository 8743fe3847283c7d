/*
 * Turns a Uri into a file path. Non-content schemes give their path part directly, while content
 * Uris are looked up through the media store data column.
 */
package com.jalsania.projectA.qq.utils.share.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class Utils {

	/**
	 * file:// 取路径；content:// 从媒体库查文件路径，查不到为 null
	 */
	public static String uri2path(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			// Any scheme other than content, including http, returns only its path portion.
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			// Closed whether or not a row was found.
			cursor.close();
		}
		return path;
	}
}
