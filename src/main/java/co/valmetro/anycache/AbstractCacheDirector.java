/*
 * Combines an optional memory tier and an optional disc tier behind one cache interface; a null
 * tier is simply skipped. Reads try memory first and fall back to disc, while writes, removals and
 * clears go to both tiers in turn.
 */
package co.valmetro.anycache;

import co.valmetro.anycache.disc.IDiscCacheAware;
import co.valmetro.anycache.memory.IMemoryCacheAware;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractCacheDirector<K,V> implements ICacheAware<K, V> {
	
	private IMemoryCacheAware<K,V> memoryCacheAware=null;
	private IDiscCacheAware<K,V> discCacheAware=null;
	
	public AbstractCacheDirector(IMemoryCacheAware<K,V> memoryCacheAware,IDiscCacheAware<K,V> discCacheAware){
		this.memoryCacheAware=memoryCacheAware;
		this.discCacheAware =discCacheAware;
		
		
	}
	@Override
	public V get(K key) {
		V accpet=null;
		if(memoryCacheAware!=null){
			accpet = memoryCacheAware.get(key);
		}
		// Disc is consulted only on a memory miss, and a disc hit is not copied back into memory.
		if(accpet==null){
			if(discCacheAware!=null){
				accpet= discCacheAware.get(key);
			}
		}
		
		return accpet;
	}
	@Override
	public boolean put(K key, V value) {
		if(memoryCacheAware!=null){
			memoryCacheAware.put(key, value);
		}
		if(discCacheAware!=null){
			discCacheAware.put(key, value);;
		}
		
		// Returns true whatever the tiers report.
		return true;
	}
	@Override
	public void clear() {
		if(memoryCacheAware!=null){
			memoryCacheAware.clear();
		}
		if(discCacheAware!=null){
			discCacheAware.clear();
		}
	}
	@Override
	public Collection<K> keys() {
		// Keys of both tiers are concatenated without deduplication, so a key held in memory and
		// on disc appears twice.
		Collection<K> arr=new ArrayList<K>();
		if(memoryCacheAware!=null){
			arr.addAll(memoryCacheAware.keys());
		}
		if(discCacheAware!=null){
			arr.addAll(discCacheAware.keys());
		}
		
		return arr;
	}
	@Override
	public void remove(K key) {
		if(memoryCacheAware!=null){
			memoryCacheAware.remove(key);
		}
		if(discCacheAware!=null){
			discCacheAware.remove(key);
		}
	}
	@Override
	public int getCacheSize() {
		// Only the disc tier counts toward the size; with no disc tier the size is 0.
		int size=0;
		if(discCacheAware!=null){
			size=discCacheAware.getCacheSize();
		}
		return size;
	}

}
