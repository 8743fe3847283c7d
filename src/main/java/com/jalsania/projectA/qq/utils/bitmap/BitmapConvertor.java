package com.jalsania.projectA.qq.utils.bitmap;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Converting bitmap to bytes or file and limit the quality of image.
 * 
 */
public class BitmapConvertor {

	/**
	 * the user define bytes size for image.
	 */
	public static int MAX_IMAGE_SIZE = 100 * 1024;

	/**
	 * convert bitmap to bytes array,if byte size is over the MAX_IMAGE_SIZE
	 * than limit the quality of image. The smaller the MAX_IMAGE_SIZE, the lower
	 * the quality.
	 * 
	 * @param bitmap
	 *                Source bitmap.
	 * @return the converted bytes.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		// Quality starts at 100 and drops by 10 per pass, so there are at most 11 encodes (100, 90
		// … 0). The result can still exceed MAX_IMAGE_SIZE once quality 0 is reached.
		int tems = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, tems, baos);
		// The limit is read on each check, so changing the public static MAX_IMAGE_SIZE affects
		// every later call.
		while (baos.toByteArray().length > MAX_IMAGE_SIZE && tems > 0) { // 循环判断如果压缩后图片是否大于MAX_IMAGE_SIZE，大于继续压缩
			// The stream must be cleared before re-encoding, or each new JPEG would be appended
			// after the previous one.
			baos.reset();// 重置baos即清空baos
			tems -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, tems, baos);// 按当前质量压缩，把压缩后的数据存放到baos中
		}
		return baos.toByteArray();
	}

	/**
	 * Converting bytes to file, the bytes are appended to the file.
	 * 
	 * @param byteArray
	 *                Source bytes.
	 * @param writeFileSaves
	 *                the path(with name) to write file.
	 * @return the file in {@code writeFileSaves}.
	 */
	public static File Bytes2File(byte[] byteArray, String writeFileSaves) {
		BufferedOutputStream bos = null;
		File file = null;
		try {
			file = new File(writeFileSaves);
			FileOutputStream fos = new FileOutputStream(file, true);
			bos = new BufferedOutputStream(fos);
			bos.write(byteArray);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
				}
			}
		}
		// Returned even when opening or writing failed (errors are only printed), so a non-null
		// result does not mean the bytes were written.
		return file;
	}

	/**
	 * Convert bitmap to file,this method have already define the max size and
	 * bitmap Quality when converting bitmap to bytes.
	 * 
	 * @param bitmap
	 *                Source bitmap.
	 * @param writeFileSaves
	 *                the path(with name) to write file.
	 * @return the file in {@code writeFileSaves}.
	 */
	public static File Bitmap2File(Bitmap bitmap, String writeFileSaves) {
		byte[] byteArray = Bitmap2Bytes(bitmap);
		return Bytes2File(byteArray, writeFileSaves);
	}

}
