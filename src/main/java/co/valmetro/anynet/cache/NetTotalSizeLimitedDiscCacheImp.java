/*
 * Disc cache for response strings, limited by total size. Each value is written to its file and
 * read back through IoUtils.
 */
package co.valmetro.anynet.cache;

import co.valmetro.anycache.disc.TotalSizeLimitedDiscCache;
import co.valmetro.anycache.utils.IoUtils;

import java.io.File;

public class NetTotalSizeLimitedDiscCacheImp extends TotalSizeLimitedDiscCache<String, String> {

	public NetTotalSizeLimitedDiscCacheImp(File cacheDir, int maxCacheSize) {
		super(cacheDir, maxCacheSize);
	}

	@Override
	public String file2Value(File file) {
		return IoUtils.readFileSdcardFile(file);
	}

	@Override
	public void value2File(File file, String value) {
		// putFile runs after this write and records the file's length on disc.
		IoUtils.writeFileSdcardFile(file, value);
	}
}
