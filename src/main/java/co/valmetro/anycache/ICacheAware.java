/*
 * Defines the key-value cache contract that both the memory caches and the disc caches in this
 * program implement.
 */
package co.valmetro.anycache;

import java.util.Collection;

/**
 * 缓存的统一接口，内存缓存和磁盘缓存都实现它
 */
public interface ICacheAware<K, V> {

	V get(K key);

	boolean put(K key, V value);

	void remove(K key);

	void clear();

	Collection<K> keys();

	/**
	 * 缓存占用的字节数
	 */
	int getCacheSize();
}
