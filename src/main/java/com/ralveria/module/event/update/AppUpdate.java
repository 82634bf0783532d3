package com.ralveria.module.event.update;

import android.content.Context;

/**
 * The update manager registered at start-up; the update check itself is DataManager.getUpgade.
 */
public class AppUpdate {
	/**
	 * The context given at construction, kept for the object's lifetime.
	 */
	private Context mContext;

	public AppUpdate(Context context) {
		mContext = context;
	}
}
