package co.valmetro.anycache.memory;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Memory cache with limited memory size (<b>in bytes</b>). Size is controlled all the time: on every put(), get(), clear() the cache gets
 * size ot all stored values and remove largest values while cached values' total size is less than defined limit. Otherwise, if
 * cache can't free space for new value (e.g. existed values have total size more size limit) the cache won't cache
 * new passed value.
 * <p/>
 * <b>NOTE:</b> This cache uses strong and weak references for stored values. Strong references - for limited count of values
 * (depends on cache size), weak references - for all other cached values.
 */
public abstract class LargestLimitedMemoryCache<K, V> extends LimitedMemoryCache<K, V> {

	/**
	 * Size of each stored value, keyed by the value itself, so equal values share one entry.
	 * Eviction reads it to pick the largest.
	 */
	private final Map<V, Integer> valueSizes = Collections.synchronizedMap(new HashMap<V, Integer>());

	/**
	 * @param sizeLimit
	 *            Maximum size for cache (in bytes)
	 */
	public LargestLimitedMemoryCache(int sizeLimit) {
		super(sizeLimit);
	}

	@Override
	public boolean put(K key, V value) {
		boolean putSuccessfully = false;
		// Try to add value to map
		if (super.put(key, value)) {
			// 如果value存储成功，先计算value的大小，然后将value保存到valueSizes中，更新目前的使用量
			valueSizes.put(value, sizeOf(value));
			putSuccessfully = true;
		}
		return putSuccessfully;
	}

	@Override
	public void remove(K key) {
		// 从valueSizes和softMap中移除缓存
		V value = super.get(key);
		if (value != null) {
			valueSizes.remove(value);
		}
		super.remove(key);
	}

	@Override
	public void clear() {
		valueSizes.clear();
		super.clear();
	}

	@Override
	protected V removeNext() {
		Integer maxSize = null;
		V largestValue = null;
		// step1 找到目前占用缓存空间最大的value
		Set<Map.Entry<V, Integer>> entries = valueSizes.entrySet();
		// Iterating a synchronizedMap view needs the map's lock. Without it, a concurrent put may
		// throw ConcurrentModificationException.
		synchronized (valueSizes) {
			for (Map.Entry<V, Integer> entry : entries) {
				if (largestValue == null) {
					largestValue = entry.getKey();
					maxSize = entry.getValue();
				} else {
					Integer size = entry.getValue();
					// Strict ">" keeps the first of several equally large values.
					if (size > maxSize) {
						maxSize = size;
						largestValue = entry.getKey();
					}
				}
			}
		}
		// step2 从valueSizes中移除
		valueSizes.remove(largestValue);
		// step3 返回找到那个占用缓存空间最大的对象
		return largestValue;
	}

	@Override
	protected Reference<V> createReference(V value) {
		// Values past the strong-reference limit are held only weakly.
		return new WeakReference<V>(value);
	}
}
