/*
 * Holds values only through weak references, so the garbage collector may reclaim any value
 * nothing else strongly references.
 */
package co.valmetro.anycache.memory;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 利用弱引用实现的缓存。这种缓存中的对象会被GC回收。
 */
public abstract class WeakMemoryCache<K, V> extends AbstractMemoryCache<K, V> {

	@Override
	protected Reference<V> createReference(V value) {
		return new WeakReference<V>(value);
	}
}
