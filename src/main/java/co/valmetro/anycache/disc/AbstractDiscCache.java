/*
 * Maps each key to one file under cacheDir. The key is turned into a string, renamed by the file
 * name generator and resolved against the directory. get and put go through getFile, and remove
 * and clear go through removeFile, so a subclass that overrides those hooks sees every file
 * access. Subclasses supply file2Value and value2File to convert values, and putFile to record a
 * file once it is written.
 */
package co.valmetro.anycache.disc;

import co.valmetro.anycache.disc.naming.FileNameGenerator;
import co.valmetro.anycache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 磁盘缓存基类：get/put/remove都经过getFile、putFile、removeFile，子类可以在这些方法里做记录或包装
 */
public abstract class AbstractDiscCache<K, V> implements IDiscCacheAware<K, V> {

	protected final File cacheDir;
	private final FileNameGenerator fileNameGenerator;

	public AbstractDiscCache(File cacheDir) {
		this(cacheDir, new HashCodeFileNameGenerator());
	}

	public AbstractDiscCache(File cacheDir, FileNameGenerator fileNameGenerator) {
		this.cacheDir = cacheDir;
		this.fileNameGenerator = fileNameGenerator;
	}

	@Override
	public File getCacheDir() {
		return cacheDir;
	}

	@Override
	public String createFileKey(K k) {
		// String.valueOf turns a null key into the text "null", so any two keys with the same
		// string form share one file.
		return fileNameGenerator.generate(String.valueOf(k));
	}

	@Override
	public File getFile(String fileKey) {
		return new File(cacheDir, fileKey);
	}

	@Override
	public void removeFile(String fileKey) {
		getFile(fileKey).delete();
	}

	@Override
	public V get(K key) {
		File file = getFile(createFileKey(key));
		// 过期文件会被删除后返回，所以要判断exists
		return file.exists() ? file2Value(file) : null;
	}

	@Override
	public boolean put(K key, V value) {
		String fileKey = createFileKey(key);
		File file = getFile(fileKey);
		// The value is written before putFile runs, so putFile measures the file at its final
		// length.
		value2File(file, value);
		return putFile(fileKey, file);
	}

	@Override
	public void remove(K key) {
		removeFile(createFileKey(key));
	}

	@Override
	public void clear() {
		// listFiles returns null when the directory is missing, and then nothing is removed.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Going through removeFile rather than deleting the file directly keeps a
				// subclass's size bookkeeping in step with the disc.
				removeFile(f.getName());
			}
		}
	}

	/**
	 * 文件名是key的hash，无法还原出key
	 */
	@Override
	public Collection<K> keys() {
		return new ArrayList<K>();
	}

	@Override
	public int getCacheSize() {
		int size = 0;
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.length();
			}
		}
		return size;
	}
}
