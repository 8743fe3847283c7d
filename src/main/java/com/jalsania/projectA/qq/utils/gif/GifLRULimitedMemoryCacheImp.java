/*
 * A memory cache whose size limit counts the total bytes of the stored GIF data.
 */
package com.jalsania.projectA.qq.utils.gif;

import co.valmetro.anycache.memory.LRULimitedMemoryCache;

class GifLRULimitedMemoryCacheImp extends LRULimitedMemoryCache<String, byte[]>{
	
	public GifLRULimitedMemoryCacheImp(int maxSize) {
		super(maxSize);
	}


	@Override
	protected int sizeOf(byte[] value) {
		return value.length;
	}

}
