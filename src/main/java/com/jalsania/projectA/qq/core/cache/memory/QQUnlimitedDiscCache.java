/*
 * Image disc cache that puts no limit on its total size.
 */
package com.jalsania.projectA.qq.core.cache.memory;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;

import java.io.File;

/**
 * 不限大小的图片磁盘缓存
 */
public class QQUnlimitedDiscCache extends UnlimitedDiscCache {

	public QQUnlimitedDiscCache(File cacheDir) {
		super(cacheDir);
	}
}
