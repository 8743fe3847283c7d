/*
 * Ties the cache director to String keys and String values. The caller chooses both the memory
 * cache and the disc cache it is built from.
 */
package co.valmetro.anynet.cache;

import co.valmetro.anycache.AbstractCacheDirector;
import co.valmetro.anycache.disc.IDiscCacheAware;
import co.valmetro.anycache.memory.IMemoryCacheAware;

/**
 * 网络数据的内存+磁盘两级缓存
 */
public class NetCacheImp extends AbstractCacheDirector<String, String> {

	public NetCacheImp(IMemoryCacheAware<String, String> memoryCacheAware, IDiscCacheAware<String, String> discCacheAware) {
		super(memoryCacheAware, discCacheAware);
	}
}
