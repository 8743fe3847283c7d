/*
 * A disc cache that stores each byte[] value as the raw contents of one file, with the total size
 * capped by the superclass.
 */
package com.jalsania.projectA.qq.utils.gif;

import co.valmetro.anycache.disc.TotalSizeLimitedDiscCache;

import com.jalsania.projectA.qq.utils.IoUtils;

import java.io.File;
import java.io.IOException;

class GifTotalSizeLimiteDiscCacheImp extends TotalSizeLimitedDiscCache<String, byte[]>{

	public GifTotalSizeLimiteDiscCacheImp(File cacheDir, int maxCacheSize) {
		super(cacheDir, maxCacheSize);
	}

	@Override
	public byte[] file2Value(File file) {
		return IoUtils.readBytesFromFile(file);
	}

	@Override
	public void value2File(File file, byte[] value) {
		// If creating the file fails, the stack trace is printed and the write below is still
		// attempted.
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		IoUtils.writeBytesToFile(value, file);
	}

}
