package com.ralveria.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of the client's sign-in (token, uid), kept across runs.
 */
public class LocalStorage {
	private SharedPreferences mPreferences;

	public LocalStorage(Context context) {
		// Uses a file of its own, apart from the settings file.
		mPreferences = context.getSharedPreferences("mych_local_storage", Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when the key has no value.
	 */
	public String getItem(String key) {
		return mPreferences.getString(key, null);
	}

	public void InsertItem(String key, String value) {
		// commit writes at once and blocks until the write is done.
		mPreferences.edit().putString(key, value).commit();
	}

	public void removeItem(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
