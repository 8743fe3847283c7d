/*
 * Wraps another String memory cache and records when each key was stored. get drops a key whose
 * record is older than maxAge before reading from the wrapped cache. All other calls pass through,
 * with remove and clear also dropping the recorded times.
 */
package co.valmetro.anynet.cache;

import co.valmetro.anycache.memory.IMemoryCacheAware;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 包装另一个内存缓存，存入超过maxAge（毫秒）的值在读取时被移除
 */
public class NetLimitedAgeMemoryCacheImp implements IMemoryCacheAware<String, String> {

	private final IMemoryCacheAware<String, String> cache;
	private final long maxAge;
	private final Map<String, Long> loadingDates = Collections.synchronizedMap(new HashMap<String, Long>());

	public NetLimitedAgeMemoryCacheImp(IMemoryCacheAware<String, String> cache, long maxAge) {
		this.cache = cache;
		this.maxAge = maxAge;
	}

	@Override
	public String get(String key) {
		Long loadingDate = loadingDates.get(key);
		// Expiry is strict: with a maxAge of 1000, a value stored at 0 is still returned at 1000
		// and removed at 1500. A key with no recorded time never expires here.
		if (loadingDate != null && System.currentTimeMillis() - loadingDate > maxAge) {
			cache.remove(key);
			loadingDates.remove(key);
		}
		return cache.get(key);
	}

	@Override
	public boolean put(String key, String value) {
		boolean putSuccessfully = cache.put(key, value);
		// No time is recorded when the wrapped put returns false, so that key is never expired by
		// this wrapper.
		if (putSuccessfully) {
			loadingDates.put(key, System.currentTimeMillis());
		}
		return putSuccessfully;
	}

	@Override
	public void remove(String key) {
		cache.remove(key);
		loadingDates.remove(key);
	}

	@Override
	public void clear() {
		cache.clear();
		loadingDates.clear();
	}

	@Override
	public Collection<String> keys() {
		return cache.keys();
	}

	@Override
	public int getCacheSize() {
		return cache.getCacheSize();
	}
}
