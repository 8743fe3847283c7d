/*
 * Defines cache-age constants and, once when the class is first used, picks a "net" subdirectory
 * of the app's individual cache directory, creating it if missing.
 */
package com.jalsania.projectA.qq.network.cache;

import co.valmetro.anycache.utils.StorageUtils;

import com.jalsania.projectA.qq.core.Core;

import java.io.File;

public class NetCacheConfig
{
	/** 内存缓存时间 6s */
	public static final int MAX_MEMORY_AGE =  6 * 1000;
	/** 磁盘缓存时间 一年 */
	public static final int MAX_DISC_AGE = 60 * 60 * 24 * 365;


	public static final File CACHE_DIR;

	/**
	 * Runs on first use of the class, so Core's instance must already provide an application
	 * context by then.
	 */
	static
	{
		File cacheDir = new File(StorageUtils.getIndividualCacheDirectory(Core.getInstance().getApplicationContext()), "net");
		if(!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
		CACHE_DIR = cacheDir;
	}
}
