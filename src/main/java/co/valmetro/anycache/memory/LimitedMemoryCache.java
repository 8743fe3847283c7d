/*
 * Sizes every value with sizeOf and holds values strongly in hardCache while their total stays
 * within sizeLimit. put evicts values chosen by removeNext until the new one fits. Every key is
 * still stored in the parent map whatever happens here. remove and clear undo the size bookkeeping
 * before the parent drops the key.
 */
package co.valmetro.anycache.memory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 限制大小（由sizeOf计算）的内存缓存：限制内的值被强引用，超出时由removeNext选出要释放的值，
 * 释放后只剩createReference的引用。大于限制的值不被强引用。
 */
public abstract class LimitedMemoryCache<K, V> extends AbstractMemoryCache<K, V> {

	private final int sizeLimit;
	private int cacheSize = 0;
	private final List<V> hardCache = Collections.synchronizedList(new LinkedList<V>());

	public LimitedMemoryCache(int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	@Override
	public boolean put(K key, V value) {
		boolean putSuccessfully = false;
		int valueSize = sizeOf(value);
		synchronized (hardCache) {
			V old = super.get(key);
			// The value being replaced is removed from hardCache first, so its size is not counted
			// twice.
			if (old != null && hardCache.remove(old)) {
				cacheSize -= sizeOf(old);
			}
			if (valueSize <= sizeLimit) {
				// Example: a limit of 100, a cacheSize of 90 and a new value of 30. Values are
				// taken from removeNext until cacheSize is 70 or less, or hardCache is empty.
				while (cacheSize + valueSize > sizeLimit && !hardCache.isEmpty()) {
					V removed = removeNext();
					if (hardCache.remove(removed)) {
						cacheSize -= sizeOf(removed);
					}
				}
				hardCache.add(value);
				cacheSize += valueSize;
				putSuccessfully = true;
			}
		}
		// This runs even when the value was too large. The value is then stored only through
		// createReference, and put returns false.
		super.put(key, value);
		return putSuccessfully;
	}

	@Override
	public void remove(K key) {
		V value = super.get(key);
		// A value still in hardCache is strongly reachable, so a null here means there is no size
		// to subtract.
		if (value != null) {
			synchronized (hardCache) {
				if (hardCache.remove(value)) {
					cacheSize -= sizeOf(value);
				}
			}
		}
		super.remove(key);
	}

	@Override
	public void clear() {
		synchronized (hardCache) {
			hardCache.clear();
			cacheSize = 0;
		}
		super.clear();
	}

	@Override
	public int getCacheSize() {
		return cacheSize;
	}

	protected abstract int sizeOf(V value);

	/**
	 * 选出下一个要释放强引用的值
	 */
	protected abstract V removeNext();
}
