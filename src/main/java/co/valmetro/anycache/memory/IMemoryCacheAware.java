package co.valmetro.anycache.memory;

import co.valmetro.anycache.ICacheAware;

/**
 * 内存缓存
 */
public interface IMemoryCacheAware<K, V> extends ICacheAware<K, V> {
}
