/*
 * Extends the cache contract for caches that keep one file per key. createFileKey gives the file
 * name, getFile and removeFile act on that name, and value2File and file2Value convert between
 * values and file contents.
 */
package co.valmetro.anycache.disc;

import co.valmetro.anycache.ICacheAware;

import java.io.File;

/**
 * 磁盘缓存：每个key对应缓存目录下的一个文件
 */
public interface IDiscCacheAware<K, V> extends ICacheAware<K, V> {

	File getCacheDir();

	/**
	 * 文件写入后调用，用于记录文件
	 */
	boolean putFile(String fileKey, File file);

	File getFile(String fileKey);

	void removeFile(String fileKey);

	V file2Value(File file);

	void value2File(File file, V value);

	String createFileKey(K key);
}
