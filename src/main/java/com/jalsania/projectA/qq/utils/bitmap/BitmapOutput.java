/*
 * Writes bitmaps to disk in three ways: to a given path or File as PNG, into the image loader's
 * per-app cache directory keyed by a URL, or into the app's cache folder through IoUtils with a
 * timestamp name. The path overload only wraps the string in a File and hands it to the File
 * overload.
 */
package com.jalsania.projectA.qq.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.utils.IoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapOutput {
	
	/**
	 * Preset values for the quality argument of saveBitmap, on the 0 to 100 scale that compress
	 * accepts.
	 */
	public static final int QUALITY_HIGH=100;
	public static final int QUALITY_MEDIUM=80;
	public static final int QUALITY_LOW=60;

	/**
	 * 保存Bitmap到路径
	 * @param bmp	要保存的 bitmp对象 
	 * @param filePath	保存路径(含文件名)
	 * @param quality	图片质量0-100
	 */
	public static void saveBitmap(Bitmap bmp,String filePath,int quality){		
		File f = new File(filePath);
		saveBitmap(bmp, f, quality);
	}
	
	public static void saveBitmap(Bitmap bmp,File f,int quality){
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
			// The stream is flushed and closed only when compress reports success. Any exception,
			// such as the file not being creatable, is printed and not rethrown.
			boolean b = bmp.compress(Bitmap.CompressFormat.PNG, quality, fOut);
			if(b){
				fOut.flush();
				fOut.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存图片到缓存目录
	 * @param bmp
	 * @param url	图片地址,用于生成缓存文件名
	 */
	public static void cacheBitmap(Context context,Bitmap bmp,String url){
		if (url != null) {
	        File file = new File(StorageUtils.getIndividualCacheDirectory(context).getPath(), String.valueOf(url.hashCode()));
	        saveBitmap(bmp,file,100);
	        ImageLoader.getInstance().getDiscCache().put(ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath()), file);
	    }
	}
	
	/**
	 * 保存图片到 Quan Quan目录cache目录下
	 * @param bmp
	 * @return	保存后的路径,失败返回null
	 */
	public static String saveBitmap(Bitmap bmp){
		// The millisecond timestamp gives calls made in different milliseconds distinct names. The
		// result joins the IoUtils directory path with this relative name, or is null when IoUtils
		// reports failure.
		String fileName="cache/"+System.currentTimeMillis()+".jpg";
		boolean isSuc=IoUtils.saveBitmap(Core.getInstance(), bmp,fileName);
		return isSuc?IoUtils.getQuanQuanDirPath()+"/"+fileName : null;
	}
	
	
}
