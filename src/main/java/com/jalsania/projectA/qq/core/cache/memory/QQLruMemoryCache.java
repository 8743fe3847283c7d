/*
 * Keeps Bitmaps in an access-ordered map and tracks their total bytes. Whenever a put pushes the
 * total over maxSize, it evicts from the least recently used end. Every public method is
 * synchronized on the instance, so map, sizes and size change together.
 */
package com.jalsania.projectA.qq.core.cache.memory;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按字节数限量的图片内存缓存，超出时丢弃最久未用的
 */
public class QQLruMemoryCache implements MemoryCacheAware<String, Bitmap> {

	private final int maxSize;
	private int size = 0;
	/**
	 * access-order：最近用过的在最后
	 */
	private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
	/**
	 * 放入时记下的字节数（Bitmap 之后可能被回收）
	 */
	private final Map<String, Integer> sizes = new HashMap<String, Integer>();

	public QQLruMemoryCache(int maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public synchronized boolean put(String key, Bitmap value) {
		if (key == null || value == null) {
			return false;
		}
		// Removing first subtracts any old size for the key and moves the key to the newest end.
		remove(key);
		map.put(key, value);
		// Example: a bitmap 100 rows high with 400 bytes per row counts as 40000 bytes.
		int bytes = value.getRowBytes() * value.getHeight();
		sizes.put(key, bytes);
		size += bytes;
		Iterator<String> iterator = map.keySet().iterator();
		// The new entry is at the newest end, so older entries are evicted first. If it alone
		// exceeds maxSize, the loop evicts it too and the map ends up empty.
		while (size > maxSize && iterator.hasNext()) {
			size -= sizes.remove(iterator.next());
			iterator.remove();
		}
		return true;
	}

	@Override
	public synchronized Bitmap get(String key) {
		return key == null ? null : map.get(key);
	}

	@Override
	public synchronized void remove(String key) {
		if (key != null && map.remove(key) != null) {
			size -= sizes.remove(key);
		}
	}

	@Override
	public synchronized Collection<String> keys() {
		return new ArrayList<String>(map.keySet());
	}

	@Override
	public synchronized void clear() {
		map.clear();
		sizes.clear();
		size = 0;
	}

	/**
	 * 当前缓存的总字节数
	 */
	public synchronized int getSize() {
		return size;
	}
}
