/*
 * Stores string settings such as the device UUID in a FileCache opened on
 * FolderManager.CONFIG_FOLDER at the first getInstance call. If opening throws, the exception is
 * swallowed and mACache stays null, so every method does nothing and returns null, "" or false.
 */
package com.brivivia.supersdk.dao;

import com.brivivia.supersdk.controler.FolderManager;
import com.brivivia.supersdk.crypto.FileCache;

import java.io.File;

/**
 * 
 * <p>Title: 配置保存类</p>
 */
public class SDKPreferences {

    public interface Keys {
        String KEY_UUID = "key_uuid";
    }
    
    private static SDKPreferences mSDKPreferences;
    
    private static FileCache mACache;
    
    public static synchronized SDKPreferences getInstance() {
        if (mSDKPreferences == null) {
        	 try {
                 mACache = FileCache.open(new File(FolderManager.CONFIG_FOLDER));
			 } catch (Exception e) {
			}
            mSDKPreferences = new SDKPreferences();
        }
        return mSDKPreferences;
    }
    
    public void putString(final String key, final String value) {
    	if (mACache == null) {
    		return;
    	}
        // Writes the value as it is, so it carries no expiry header unless the caller adds one.
        mACache.put(key, value);
    }

    public String getString(final String key) {
    	if (mACache == null) {
    		return null;
    	}
        return mACache.get(key);
    }
    
    public boolean remove(final String key) {
    	if (mACache == null) {
    		return false;
    	}
    	return mACache.remove(key);
    }
    
    //取UUID
    public String getUUID() {
    	if (mACache == null) {
    		return "";
    	}
    	// A missing or expired UUID reads as "" and never as null.
    	String key = mACache.get(Keys.KEY_UUID);
        return (key == null) ? "" : key;
    }
    
    //设置UUID
    public void setUUID(final String key) {
    	if (mACache == null) {
    		return;
    	}
    	mACache.put(Keys.KEY_UUID, key);
    }
}
