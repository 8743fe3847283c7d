/*
 * Holds the single shared two-level cache that maps String keys to GIF byte arrays, backed by a 1
 * MiB in-memory LRU cache and a 20 MiB disc cache in a "gif" folder under the app's cache
 * directory. The folder is created when the class loads, so Core must already hold an application
 * context by then.
 */
package com.jalsania.projectA.qq.utils.gif;

import co.valmetro.anycache.AbstractCacheDirector;
import co.valmetro.anycache.utils.StorageUtils;

import com.jalsania.projectA.qq.core.Core;

import java.io.File;

public class GifCacher extends AbstractCacheDirector<String, byte[]>{
	
	/**
	 * Limits are in bytes: 1 MiB for memory and 20 MiB for disc.
	 */
	private static final int MAX_MEMORY_SIZE = 1024 * 1024 * 1;
	private static final int MAX_DISC_SIZE =  1024 * 1024 * 20;
	
	public static final File CACHE_DIR;
	
	static{
		File file = new File(StorageUtils.getIndividualCacheDirectory(Core.getInstance().getApplicationContext()), "gif");
		if(!file.exists()){
			file.mkdirs();
		}
		
		CACHE_DIR = file;
	}
	
	/**
	 * The static block above runs before this line, so CACHE_DIR is set when the constructor reads
	 * it.
	 */
	private static GifCacher INSTANCE = new GifCacher();
	public static GifCacher getInstance(){
		return INSTANCE;
	}

	private GifCacher() {
		super(new GifLRULimitedMemoryCacheImp(MAX_MEMORY_SIZE), new GifTotalSizeLimiteDiscCacheImp(CACHE_DIR, MAX_DISC_SIZE));
	}
	
	

}
