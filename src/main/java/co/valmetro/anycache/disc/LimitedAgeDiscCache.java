/*
 * Disc cache that wraps another disc cache and expires its files by age. Storage, naming and
 * conversion are delegated to the wrapped cache, while this class records when each file was
 * stored and deletes it on read once it is older than the limit.
 */
package co.valmetro.anycache.disc;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class LimitedAgeDiscCache<K,V> extends AbstractDiscCache<K, V>{

	/**
	 * Store time per file, in milliseconds since the epoch, filled by putFile or on first read
	 * from the file's last-modified time.
	 */
	private final Map<File, Long> loadingDates = Collections.synchronizedMap(new HashMap<File, Long>());
	private final long maxFileAge;
	private final IDiscCacheAware<K, V> cache;
	
	public LimitedAgeDiscCache(IDiscCacheAware<K, V> file, long maxAge) {
		super(file.getCacheDir());
		this.cache = file;
		// maxAge is in seconds, so 3600 becomes 3,600,000 ms.
		this.maxFileAge = 1000 * maxAge; // to milliseconds
	}
	
	/**
	 * 将数据存入磁盘
	 */
	@Override
	public boolean putFile(String fileKey, File file) {
		boolean res=true;
		if(cache.putFile(fileKey, file)){
			
			final long currentTime = System.currentTimeMillis();
			file.setLastModified(currentTime);
			loadingDates.put(file, currentTime);
		}
        
		return res;
	}

	/**
	 * 读取磁盘文件
	 */
	@Override
	public File getFile(String fileKey) {
		File file = cache.getFile(fileKey);
		if (file.exists()) {
			boolean cached;
			Long loadingDate = loadingDates.get(file);
			
			
			// A file not yet recorded by this instance is aged by its last-modified time instead.
			if (loadingDate == null) {
				cached = false;
				loadingDate = file.lastModified();
			} else {
				cached = true;
			}

			// An expired file is deleted, but the same File object is still returned.
			if (System.currentTimeMillis() - loadingDate > maxFileAge) {
				file.delete();
				loadingDates.remove(file);
			} else if (!cached) {
				loadingDates.put(file, loadingDate);
			}
		}
		return file;
	}
	

	@Override
	public final void removeFile(String fileKey) {
		cache.removeFile(fileKey);
	}
	
	@Override
	public final V file2Value(File file) {
		
		return cache.file2Value(file);
	}

	@Override
	public final void value2File(File file, V value) {
		cache.value2File(file, value);
		
	}

	@Override
	public final String createFileKey(K k) {
		return cache.createFileKey(k);
	}

}
