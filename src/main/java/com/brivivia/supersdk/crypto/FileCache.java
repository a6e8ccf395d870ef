/*
 * Keeps string values as files in one directory, deleting the least recently written or read file
 * when a byte-size or file-count limit would be passed. open hands out one shared instance per
 * absolute directory path and process id. put clears the old entry, writes the file, and then has
 * SizeLimitedStore count it and evict as needed. get refreshes the file's timestamp, reads it, and
 * drops it if ExpiryHeader finds an expiry prefix in the past. The store's totals start at zero
 * and are filled by a background scan of the files already in the directory.
 */
package com.brivivia.supersdk.crypto;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FileCache {
	private static Map<String, FileCache> instances = new HashMap<String, FileCache>();
	private SizeLimitedStore store;

	public static FileCache open(File directory) {
		// Defaults are 50,000,000 bytes in total and a count limit of Integer.MAX_VALUE.
		return open(directory, 50 * 1000 * 1000, Integer.MAX_VALUE);
	}

	public static FileCache open(File directory, long maxSize, int limit) {
		// Concatenating the absolute File yields its path string, so this lookup key equals the
		// one stored below. A later call with other limits gets the first instance unchanged.
		FileCache instance = instances.get(directory.getAbsoluteFile()
				+ processSuffix());
		if (instance == null) {
			instance = new FileCache(directory, maxSize, limit);
			instances.put(directory.getAbsolutePath() + processSuffix(),
					instance);
		}
		return instance;
	}

	private static String processSuffix() {
		return "_" + android.os.Process.myPid();
	}

	private FileCache(File directory, long maxSize, int limit) {
		// An existing directory is reused, while a missing one that mkdirs cannot create makes
		// open throw a RuntimeException.
		if (!directory.exists() && !directory.mkdirs()) {
			throw new RuntimeException("can't make dirs in "
					+ directory.getAbsolutePath());
		}
		store = new SizeLimitedStore(directory, maxSize, limit);
	}

	public void put(String key, String value) {
		// A value put again replaces the old file, so the old one leaves the count and size first.
		remove(key);
		File file = store.fileFor(key);
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(file), 1024);
			writer.write(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeWriter(writer);
			// track runs in finally, so a failed write still adds one entry to the count, with
			// whatever length the file has.
			store.track(file);
		}
	}

	private static void closeWriter(BufferedWriter writer) {
		if (writer != null) {
			try {
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String get(String key) {
		File file = store.touch(key);
		if (!file.exists()) {
			return null;
		} else {
			String ret = "";
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				char[] buffer = new char[1024];
				int read;
				while ((read = reader.read(buffer)) != -1) {
					ret += new String(buffer, 0, read);
				}
			} catch (IOException e) {
				e.printStackTrace();
				ret = null;
			} finally {
				closeReader(reader);
			}
			if (ret == null) {
				return null;
			}
			if (ExpiryHeader.isExpired(ret)) {
				remove(key);
				return null;
			}
			return ExpiryHeader.stripHeader(ret);
		}
	}

	private static void closeReader(BufferedReader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean remove(String key) {
		return store.delete(key);
	}

	/**
	 * Owns the size and count totals and the file-to-timestamp map that eviction reads. Files
	 * enter the map through track or the startup scan and leave it through delete or evictOldest.
	 */
	public class SizeLimitedStore {
		private final Map<File, Long> fileTimes = Collections
				.synchronizedMap(new HashMap<File, Long>());
		protected File dir;// 文件保存的目录
		private final long maxSize;// 文件存储的最大容量
		private final int maxCount;// 文件存储的最大数量
		private final AtomicLong currentSize;// 文件当前存储的容量
		private final AtomicInteger currentCount;// 文件当前存储数量

		private SizeLimitedStore(File dir, long size, int count) {
			this.dir = dir;
			this.maxSize = size;
			this.maxCount = count;
			this.currentSize = new AtomicLong();
			this.currentCount = new AtomicInteger();
			scanExisting();
		}

		/**
		 * Runs on a new thread, so right after construction the totals read zero until the scan
		 * finishes. lastModified seeds the map, so eviction order follows the times already on
		 * disk.
		 */
		private void scanExisting() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					File[] files = dir.listFiles();
					if (files == null) {
						return;
					}
					// 遍历文件获取文件的大小以及数量，并保存到集合中
					int size = 0;
					int count = 0;
					for (File file : files) {
						size += sizeOf(file);
						count += 1;
						fileTimes.put(file, file.lastModified());
					}
					currentSize.set(size);
					currentCount.set(count);
				}
			}).start();
		}

		/**
		 * Makes room before adding the new file. It first evicts the oldest files until one more
		 * fits under maxCount, and then until the file's bytes fit under maxSize. Example: with
		 * maxSize 100, a total of 90 and a new file of 30, the oldest files are removed until the
		 * total is 70 or less, and then 30 is added.
		 */
		private void track(File file) {
			int count = currentCount.get();
			// 判断文件的数量是否超过限制
			while (count + 1 > maxCount) {
				// 删除遍历最小修改时间的文件
				long deleted = evictOldest();
				// 实时记录文件当前数量
				count = currentCount.addAndGet(-1);
				// 记录文件当前大小
				currentSize.addAndGet(-deleted);
			}
			currentCount.addAndGet(1);
			// 记录当前文件的大小
			long size = sizeOf(file);
			long current = currentSize.get();
			// 判断当前文件大小是否超过限制的最大容量
			while (current + size > maxSize) {
				// 删除修改时间最小的文件
				long deleted = evictOldest();
				// 重新记录当前文件大小
				current = currentSize.addAndGet(-deleted);
			}
			currentSize.addAndGet(size);
			Long now = System.currentTimeMillis();
			// 设置最后修改的时间
			file.setLastModified(now);
			fileTimes.put(file, now);
		}

		private File touch(String key) {
			File file = fileFor(key);
			Long now = System.currentTimeMillis();
			// Only a file that exists is recorded, so eviction never picks a missing one.
			if (file.setLastModified(now)) {
				fileTimes.put(file, now);
			}
			return file;
		}

		private File fileFor(String key) {
			return new File(dir, key.hashCode() + "");
		}

		private boolean delete(String key) {
			File file = fileFor(key);
			// Size is read before deleting because length() of a deleted file is 0. A missing file
			// leaves the totals untouched and returns false.
			long size = sizeOf(file);
			if (file.delete()) {
				fileTimes.remove(file);
				currentCount.addAndGet(-1);
				currentSize.addAndGet(-size);
				return true;
			}
			return false;
		}

		private long evictOldest() {
			if (fileTimes.isEmpty()) {
				return 0;
			}
			Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
			File leastRecent = null;
			// Iterating a synchronizedMap view needs a lock on the map itself, or a concurrent put
			// could break the loop.
			synchronized (fileTimes) {
				Long oldestTime = null;
				for (Map.Entry<File, Long> entry : entries) {
					if (leastRecent == null) {
						leastRecent = entry.getKey();
						oldestTime = entry.getValue();
					} else {
						Long storedTime = entry.getValue();
						if (storedTime < oldestTime) {
							leastRecent = entry.getKey();
							oldestTime = storedTime;
						}
					}
				}
			}
			// 获取文件的大小
			long size = sizeOf(leastRecent);
			if (leastRecent.delete()) {
				fileTimes.remove(leastRecent);
			}
			return size;
		}

		private long sizeOf(File file) {
			return file.length();
		}
	}

	/**
	 * Reads an optional header at the front of a stored value and decides whether the value has
	 * expired. Example: "0000000001000-5 abc" has timestamp 1000 and 5 seconds, so it expires once
	 * the clock passes 1000 + 5*1000 = 6000 ms, and stripHeader returns "abc".
	 */
	private static class ExpiryHeader {
		/**
		 * Cached value format: a 13-digit expiryTimestamp, '-', expirySeconds,
		 * ' ', then the value itself.
		 **/

		private static boolean isExpired(String cacheResult) {
			byte[] bytes = cacheResult.getBytes();
			return checkExpired(bytes);
		}

		private static boolean checkExpired(byte[] bytes) {// 校验文件是否过期

			// 将byte数组转换为String类型
			String[] expiry = splitHeader(bytes);
			// 判断字符串是否为空
			if (expiry == null || expiry.length != 2) {
				// 如果为空，则表示文件未过期
				return false;
			}

			String expireTimeStr = expiry[0];
			while (expireTimeStr.startsWith("0")) {
				expireTimeStr = expireTimeStr.substring(1,
						expireTimeStr.length());
			}
			long expiryTimestamp = Long.valueOf(expireTimeStr);
			long expirySeconds = Long.valueOf(expiry[1]);
			return System.currentTimeMillis() > expiryTimestamp + expirySeconds
					* 1000;
		}

		private static String stripHeader(String cacheResult) {
			if (cacheResult != null && hasHeader(cacheResult.getBytes())) {
				return cacheResult.substring(cacheResult.indexOf(' ') + 1,
						cacheResult.length());
			}
			return cacheResult;
		}

		private static boolean hasHeader(byte[] bytes) {
			// A header needs more than 15 bytes and a '-' at index 13, after 13 timestamp
			// characters. Its first space must come after index 14, so at least one seconds digit
			// sits between the '-' and the space.
			return bytes != null && bytes.length > 15 && bytes[13] == '-'
					&& indexOf(bytes, ' ') > 14;
		}

		private static String[] splitHeader(byte[] bytes) {
			String str[] = null;
			if (hasHeader(bytes)) {
				int index = indexOf(bytes, ' ');
				byte[] expiryBytes = copyRange(bytes, 0, 13);
				byte[] expiryValueBytes = copyRange(bytes, 13 + 1, index);
				str = new String[] { new String(expiryBytes),// expiryTimestamp
						new String(expiryValueBytes)// expirySeconds
				};
			}
			return str;
		}

		private static int indexOf(byte[] bytes, char i) {
			for (int index = 0; index < bytes.length; ++index) {
				if (bytes[index] == i) {
					return index;
				}
			}
			return -1;
		}

		private static byte[] copyRange(byte[] original, int start, int end) {
			int originalLength = original.length;
			if (start > end) {
				throw new IllegalArgumentException(start + " > " + end);
			}
			final int resultLength = end - start;
			final byte copy[] = new byte[resultLength];
			final int copyLength = Math.min(originalLength - start,
					resultLength);
			System.arraycopy(original, start, copy, 0, copyLength);
			return copy;
		}
	}
}
