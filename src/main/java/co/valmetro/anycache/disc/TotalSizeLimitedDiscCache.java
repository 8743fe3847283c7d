/*
 * Keeps the files under cacheDir within sizeLimit bytes. It records each file's size in an
 * access-ordered map and deletes entries from the least recently used end before a new file is
 * recorded. putFile, getFile and removeFile all lock on that map, so the map and cacheSize change
 * together.
 */
package co.valmetro.anycache.disc;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 限制总大小（字节）的磁盘缓存，超出时删除最久未使用的文件。读取不修改lastModified，以免LimitedAgeDiscCache的计时被重置
 */
public abstract class TotalSizeLimitedDiscCache<K, V> extends AbstractDiscCache<K, V> {

	private final int sizeLimit;
	private long cacheSize = 0;
	/** 按访问顺序排列的文件及其大小，最前面的最久未使用 */
	private final Map<File, Long> fileSizes = new LinkedHashMap<File, Long>(16, 0.75f, true);

	public TotalSizeLimitedDiscCache(File cacheDir, int sizeLimit) {
		super(cacheDir);
		this.sizeLimit = sizeLimit;
		File[] files = cacheDir.listFiles();
		if (files != null) {
			// Sorting by lastModified, oldest first, makes the oldest file already on disc the
			// first one evicted.
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
				}
			});
			for (File f : files) {
				fileSizes.put(f, f.length());
				cacheSize += f.length();
			}
		}
	}

	@Override
	public boolean putFile(String fileKey, File file) {
		long size = file.length();
		synchronized (fileSizes) {
			// The rewritten file's old entry is dropped first, so its size is not counted twice.
			Long old = fileSizes.remove(file);
			if (old != null) {
				cacheSize -= old;
			}
			Iterator<Map.Entry<File, Long>> it = fileSizes.entrySet().iterator();
			// Example: a limit of 100, entries A of 40 and then B of 30, and a new 50-byte file.
			// 70+50 is over 100, so A is deleted; 30+50 fits and the total becomes 80. The new
			// file is not in the map during this loop, so it is never deleted here, even when it
			// alone exceeds the limit.
			while (cacheSize + size > sizeLimit && it.hasNext()) {
				Map.Entry<File, Long> eldest = it.next();
				eldest.getKey().delete();
				cacheSize -= eldest.getValue();
				it.remove();
			}
			fileSizes.put(file, size);
			cacheSize += size;
		}
		return true;
	}

	@Override
	public File getFile(String fileKey) {
		File file = super.getFile(fileKey);
		synchronized (fileSizes) {
			// The lookup only moves the entry to the most recently used end; its result is not
			// needed.
			fileSizes.get(file);
		}
		return file;
	}

	@Override
	public void removeFile(String fileKey) {
		File file = super.getFile(fileKey);
		synchronized (fileSizes) {
			Long size = fileSizes.remove(file);
			if (size != null) {
				cacheSize -= size;
			}
		}
		// The file is deleted outside the lock whether or not it had an entry in the map.
		file.delete();
	}
}
