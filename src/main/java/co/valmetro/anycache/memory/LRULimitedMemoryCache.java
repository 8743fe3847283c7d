/*
 * Adds least-recently-used eviction to LimitedMemoryCache through a second, access-ordered map of
 * the strongly held values. removeNext takes the eldest entry from that map. createReference wraps
 * values weakly, so an evicted value stays reachable only until the garbage collector clears it.
 */
package co.valmetro.anycache.memory;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 超出大小限制时释放最久未使用的值
 */
public abstract class LRULimitedMemoryCache<K, V> extends LimitedMemoryCache<K, V> {

	/** 按访问顺序排列 */
	private final Map<K, V> lruCache = Collections.synchronizedMap(new LinkedHashMap<K, V>(16, 0.75f, true));

	public LRULimitedMemoryCache(int maxSize) {
		super(maxSize);
	}

	@Override
	public boolean put(K key, V value) {
		// Values that super.put rejects as too large never enter lruCache, so removeNext can never
		// offer them.
		if (super.put(key, value)) {
			lruCache.put(key, value);
			return true;
		}
		return false;
	}

	@Override
	public V get(K key) {
		// Touching lruCache first marks the entry as recently used; the result of this call is not
		// needed.
		lruCache.get(key);
		return super.get(key);
	}

	@Override
	public void remove(K key) {
		lruCache.remove(key);
		super.remove(key);
	}

	@Override
	public void clear() {
		lruCache.clear();
		super.clear();
	}

	@Override
	protected V removeNext() {
		V mostLongUsedValue = null;
		synchronized (lruCache) {
			Iterator<Map.Entry<K, V>> it = lruCache.entrySet().iterator();
			if (it.hasNext()) {
				mostLongUsedValue = it.next().getValue();
				it.remove();
			}
		}
		return mostLongUsedValue;
	}

	@Override
	protected Reference<V> createReference(V value) {
		return new WeakReference<V>(value);
	}
}
