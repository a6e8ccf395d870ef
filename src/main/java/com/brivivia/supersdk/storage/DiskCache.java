/*
 * Lazy singleton wrapping a FileCache stored in FolderManager's config folder. If opening the
 * store throws, the error is swallowed and store stays null, so put does nothing, get returns null
 * and remove returns false from then on.
 */
package com.brivivia.supersdk.storage;

import com.brivivia.supersdk.crypto.FileCache;
import com.brivivia.supersdk.controler.FolderManager;

import java.io.File;

/**
 * 
 * @Description: 缓存工具类
 */
public class DiskCache {

    private static DiskCache instance;
    private static FileCache store;

    public static synchronized DiskCache getInstance() {
        if (instance == null) {
            // The folder is not created here; FolderManager.initSystemFolder makes it.
            String cachePath = FolderManager.CONFIG_FOLDER;
            try {
                store = FileCache.open(new File(cachePath));
            } catch (Exception e) {
            }
            instance = new DiskCache();
        }
        return instance;
    }

    public void put(String key, String info) {
        if (store != null) {
            store.put(key, info);
        }
    }

    public String get(String key) {
        if (store != null) {
            return store.get(key);
        }
        return null;
    }
    
    public boolean remove(String key) {
        if (store != null) {
            return store.remove(key);
        }
        return false;
    }
}
