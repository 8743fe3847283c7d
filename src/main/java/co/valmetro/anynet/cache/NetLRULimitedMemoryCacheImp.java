package co.valmetro.anynet.cache;

import co.valmetro.anycache.memory.LRULimitedMemoryCache;

/**
 * Memory cache for response strings, with least-recently-used eviction and each value's size
 * counted in bytes.
 */
public class NetLRULimitedMemoryCacheImp extends LRULimitedMemoryCache<String, String> {

	public NetLRULimitedMemoryCacheImp(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String value) {
		// Counts bytes in the platform default charset, so in UTF-8 "abc" is 3.
		return value.getBytes().length;
	}
}
