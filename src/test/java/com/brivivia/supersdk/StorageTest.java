/*
 * Tests local storage. It checks XorCipher decoding an asset string and FileCache evicting by
 * entry count and by total size, dropping expired values and removing entries. It also checks
 * AppPreferences keeping unique push ids and an interface URL list that decides what
 * UrlWrapper.getSdkUrl returns. The 20 ms sleeps space the puts apart so that the first put is
 * clearly the oldest.
 */
package com.brivivia.supersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivivia.supersdk.controler.UrlWrapper;
import com.brivivia.supersdk.crypto.FileCache;
import com.brivivia.supersdk.crypto.XorCipher;
import com.brivivia.supersdk.dao.AppPreferences;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class StorageTest extends SdkTestBase {

    @Test
    public void xorCipherDecryptsTheAssetFormat() {
        assertEquals("{\"plugin_name\":\"x.Y\",\"sdk_id\":\"7\"}",
                XorCipher.decrypt("I20iMz4iMDEPIiAuIGp1bjxrC3pjcCwvLgY2NG57YXJqMg=="));
        // A null input gives an empty string, not null.
        assertEquals("", XorCipher.decrypt(null));
    }

    /**
     * Each call opens a cache on a new temporary folder, so tests share no files. The 200 ms wait
     * lets the opening scan finish before the first put.
     */
    private static FileCache openCache(long maxSize, int maxCount) throws Exception {
        FileCache cache = FileCache.open(Files.createTempDirectory("cache").toFile(), maxSize, maxCount);
        Thread.sleep(200); // let its scan of the (empty) folder finish
        return cache;
    }

    @Test
    public void fileCacheEvictsTheOldestPastItsCountOrSize() throws Exception {
        // There is room for 1000, so only the limit of 2 entries applies: the third put pushes out
        // "a", the oldest.
        FileCache byCount = openCache(1000, 2);
        byCount.put("a", "1");
        Thread.sleep(20);
        byCount.put("b", "2");
        Thread.sleep(20);
        byCount.put("c", "3");
        assertNull(byCount.get("a"));
        assertEquals("2", byCount.get("b"));
        assertEquals("3", byCount.get("c"));

        // The count limit is out of reach here. "12345" plus "123456" is 11, over the limit of 10,
        // so putting "b" must evict "a".
        FileCache bySize = openCache(10, Integer.MAX_VALUE);
        assertNull(bySize.get("never")); // leaves nothing for eviction to pick
        Thread.sleep(20);
        bySize.put("a", "12345");
        Thread.sleep(20);
        // The put runs on its own thread with a 2 s join, so a put that never returns while
        // evicting fails the test instead of hanging it.
        Thread put = new Thread(() -> bySize.put("b", "123456"));
        put.start();
        put.join(2000);
        assertFalse(put.isAlive());
        assertNull(bySize.get("a"));
        assertEquals("123456", bySize.get("b"));
    }

    @Test
    public void fileCacheDropsExpiredValuesAndRemoves() throws Exception {
        FileCache cache = openCache(1000, 10);
        // A value that starts with a 13-digit millisecond time, a '-' and a lifetime expires. The
        // stamp 1 is long past, while now plus 100 is still fresh, and get strips the prefix and
        // returns "fresh".
        cache.put("old", "0000000000001-1 stale");
        cache.put("new", System.currentTimeMillis() + "-100 fresh");
        assertNull(cache.get("old"));
        assertEquals("fresh", cache.get("new"));
        // remove answers true only for a key that is present.
        assertTrue(cache.remove("new"));
        assertNull(cache.get("new"));
        assertFalse(cache.remove("missing"));
    }

    @Test
    public void fileCacheCountsAValuePutAgainOrRemovedOnce() throws Exception {
        // Putting "a" twice must count as one entry, and removing it must lower the count.
        FileCache cache = openCache(1000, 2);
        cache.put("a", "1");
        Thread.sleep(20);
        cache.put("a", "line 1\nline 2\n");
        Thread.sleep(20);
        cache.put("b", "2");
        // The newlines, including the trailing one, come back unchanged.
        assertEquals("line 1\nline 2\n", cache.get("a"));
        assertTrue(cache.remove("a"));
        // Had the replaced or removed "a" still been counted, this third put would pass the limit
        // of 2 and push out "b".
        cache.put("c", "3");
        assertEquals("2", cache.get("b"));
        assertEquals("3", cache.get("c"));
    }

    @Test
    public void pushIdListKeepsEachIdOnce() {
        AppPreferences prefs = AppPreferences.getInstance();
        // A repeated id and an empty id are ignored, and the ids are joined with commas in the
        // order they were added.
        prefs.addPushMsgId("7");
        prefs.addPushMsgId("8");
        prefs.addPushMsgId("7");
        prefs.addPushMsgId("");
        assertEquals("7,8", prefs.getPushMsgIdList());
        assertTrue(prefs.containsMsgId("8"));
        assertFalse(prefs.containsMsgId("78"));
    }

    @Test
    public void sdkInterfaceUrlListDecidesWhereRequestsGo() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setSdkInterfaceUrl(Arrays.asList("http://a/", "http://b/"));
        // An empty list leaves the stored list as it was.
        prefs.setSdkInterfaceUrl(Collections.<String>emptyList());
        assertEquals(Arrays.asList("http://a/", "http://b/"), prefs.getSdkInterfaceUrl());
        // The first stored URL is the one requests use.
        assertEquals("http://a/", UrlWrapper.getSdkUrl());
        prefs.clearSdkInterfaceUrl();
        assertNull(prefs.getSdkInterfaceUrl());
        // Once the list is cleared, the URL falls back to the SDK_URL constant.
        assertEquals(UrlWrapper.SDK_URL, UrlWrapper.getSdkUrl());
    }
}
