/*
 * Stores each value wrapped in whatever Reference the subclass creates, in one synchronized
 * HashMap. get returns null both for a missing key and for a value the garbage collector has
 * already cleared. getCacheSize is left to subclasses.
 */
package co.valmetro.anycache.memory;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存基类，值以Reference保存，引用类型由子类的createReference决定
 */
public abstract class AbstractMemoryCache<K, V> implements IMemoryCacheAware<K, V> {

	private final Map<K, Reference<V>> softMap = Collections.synchronizedMap(new HashMap<K, Reference<V>>());

	@Override
	public V get(K key) {
		Reference<V> reference = softMap.get(key);
		return reference == null ? null : reference.get();
	}

	@Override
	public boolean put(K key, V value) {
		softMap.put(key, createReference(value));
		return true;
	}

	@Override
	public void remove(K key) {
		softMap.remove(key);
	}

	@Override
	public Collection<K> keys() {
		// The key set is copied under the map's own lock, so a concurrent put or remove cannot
		// break the iteration.
		synchronized (softMap) {
			return new ArrayList<K>(softMap.keySet());
		}
	}

	@Override
	public void clear() {
		softMap.clear();
	}

	protected abstract Reference<V> createReference(V value);
}
