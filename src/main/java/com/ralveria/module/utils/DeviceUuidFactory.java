/*
 * Reads the saved id from device_id.xml or, on first run, makes a random UUID and commits it, so
 * later instances return the same string.
 */
package com.ralveria.module.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once per installation and kept in the app's preferences.
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private String mUuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		mUuid = prefs.getString(PREFS_DEVICE_ID, null);
		if (mUuid == null) {
			mUuid = UUID.randomUUID().toString();
			// commit writes before returning, so an instance created right after reads this id.
			prefs.edit().putString(PREFS_DEVICE_ID, mUuid).commit();
		}
	}

	public String getUuidString() {
		return mUuid;
	}
}
