/*
 * One instance per process wraps a private file named after the package plus "_preferences". Each
 * save or delete commits synchronously, so the value is written when the call returns.
 */
package com.ralveria.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its default SharedPreferences file.
 */
public class PreferenceManager {
	private static PreferenceManager mInstance;
	private SharedPreferences mPreferences;

	private PreferenceManager(Context context) {
		mPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call's context opens the file; later calls ignore their context and return
	 * the same instance.
	 */
	public static synchronized PreferenceManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PreferenceManager(context);
		}
		return mInstance;
	}

	public String getStringValue(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public int getIntValue(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void saveStringValue(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public void saveIntValue(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	/**
	 * Removes the key whatever type its value has.
	 */
	public void delStringValue(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
