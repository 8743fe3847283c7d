/*
 * Fixes LimitedAgeDiscCache to String keys and values, wrapping a disc cache the caller gives
 * together with maxAge.
 */
package co.valmetro.anynet.cache;

import co.valmetro.anycache.disc.IDiscCacheAware;
import co.valmetro.anycache.disc.LimitedAgeDiscCache;

/**
 * maxAge 单位为秒
 */
public class NetLimitedAgeDiscCacheImp extends LimitedAgeDiscCache<String, String> {

	public NetLimitedAgeDiscCacheImp(IDiscCacheAware<String, String> cache, long maxAge) {
		super(cache, maxAge);
	}
}
