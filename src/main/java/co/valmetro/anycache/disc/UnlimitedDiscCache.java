/*
 * Disc cache with no size or count limit, so storing a file triggers no bookkeeping or eviction.
 */
package co.valmetro.anycache.disc;

import co.valmetro.anycache.disc.naming.FileNameGenerator;
import co.valmetro.anycache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;

/**
 * 无磁盘缓存大小和数量的限制
 * @see AbstractDiscCache
 */
public abstract class UnlimitedDiscCache<K,V> extends AbstractDiscCache<K, V> {
	public UnlimitedDiscCache(File cacheDir) {
		// Without a generator, file names come from the key's hash code.
		this(cacheDir, new HashCodeFileNameGenerator());
	}
	public UnlimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator){
		super(cacheDir, fileNameGenerator);
	}
	
	@Override
	public boolean putFile(String fileKey, File cacheFile) {
		// Do nothing
		return true;
	}
	
	
}
