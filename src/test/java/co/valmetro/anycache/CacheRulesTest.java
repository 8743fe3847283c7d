/*
 * Checks the eviction and expiry rules of the net caches. The size-limited memory and disc caches
 * must drop the least recently used entry when a put would exceed the limit. The age-limited
 * wrappers must stop returning entries older than their limit.
 */
package co.valmetro.anycache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import co.valmetro.anynet.cache.NetLRULimitedMemoryCacheImp;
import co.valmetro.anynet.cache.NetLimitedAgeDiscCacheImp;
import co.valmetro.anynet.cache.NetLimitedAgeMemoryCacheImp;
import co.valmetro.anynet.cache.NetTotalSizeLimitedDiscCacheImp;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void lruMemoryCacheReleasesLeastRecentlyUsed() {
		// With a limit of 10 and three values the test expects to weigh 4 each: reading "a" makes
		// "b" the least recently used, so adding "c" evicts "b" and leaves 8.
		NetLRULimitedMemoryCacheImp cache = new NetLRULimitedMemoryCacheImp(10);
		// new String gives each value its own object rather than a shared interned literal, so the
		// collector can reclaim an evicted one.
		cache.put("a", new String("aaaa"));
		cache.put("b", new String("bbbb"));
		cache.get("a");
		cache.put("c", new String("cccc"));
		// An evicted value can still be returned until it is garbage collected, so collection is
		// forced up to 20 times until get("b") yields null.
		for (int i = 0; i < 20 && cache.get("b") != null; i++) {
			System.gc();
		}
		assertNull(cache.get("b"));
		assertNotNull(cache.get("a"));
		assertNotNull(cache.get("c"));
		assertEquals(8, cache.getCacheSize());
	}

	@Test
	public void totalSizeDiscCacheDeletesLeastRecentlyUsed() throws Exception {
		// The same rule on disc shows at once, with no collection loop, and the survivor still
		// reads back as its stored text.
		NetTotalSizeLimitedDiscCacheImp cache = new NetTotalSizeLimitedDiscCacheImp(folder.getRoot(), 10);
		cache.put("a", "aaaa");
		cache.put("b", "bbbb");
		cache.get("a");
		cache.put("c", "cccc");
		assertNull(cache.get("b"));
		assertEquals("aaaa", cache.get("a"));
		assertEquals(8, cache.getCacheSize());
	}

	@Test
	public void entriesExpireWithAge() throws Exception {
		// Memory entries get a 50 ms limit, so sleeping 80 ms puts "k" past it.
		NetLimitedAgeMemoryCacheImp memory = new NetLimitedAgeMemoryCacheImp(new NetLRULimitedMemoryCacheImp(100), 50);
		memory.put("k", "v");
		assertEquals("v", memory.get("k"));
		Thread.sleep(80);
		assertNull(memory.get("k"));

		NetTotalSizeLimitedDiscCacheImp files = new NetTotalSizeLimitedDiscCacheImp(folder.getRoot(), 100);
		// A fresh wrapper is used for put and for get, and the file is backdated by 5000 ms. Age
		// is therefore judged from the file's modification time, not from state held in a wrapper.
		new NetLimitedAgeDiscCacheImp(files, 1).put("k", "v");
		new File(folder.getRoot(), files.createFileKey("k")).setLastModified(System.currentTimeMillis() - 5000);
		assertNull(new NetLimitedAgeDiscCacheImp(files, 1).get("k"));
	}
}
