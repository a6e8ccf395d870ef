/*
 * Wraps one SharedPreferences file, opened by name in private mode when constructed. Getters fall
 * back to the caller's default when a key is missing. Setters save through apply().
 */
package com.brivivia.supersdk.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写基类
 */
public class PreferenceOpenHelper {
	private final SharedPreferences mPreferences;

	public PreferenceOpenHelper(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// apply() updates the in-memory copy at once and writes to disk in the background, so a
		// following get already sees the new value.
		mPreferences.edit().putString(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}
}
