package com.ralveria.module.utils;

import android.content.Context;

/**
 * Notes which screen the user is on, and writes it to the log when the app crashes there.
 */
public class CrashHelper {
	private static final String TAG = "xlh*CrashHelper";
	private int mSceneTag;

	public CrashHelper(Context context) {
		// The earlier handler is kept and called afterwards, so the system still ends the process
		// as before.
		final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				LogHelper.releaseError(TAG, "crash in scene " + mSceneTag + ": " + ex);
				if (next != null) {
					next.uncaughtException(thread, ex);
				}
			}
		});
	}

	public void setUserSceneTag(Context context, int tag) {
		// A crash reports the last tag set, or 0 if none has been set.
		mSceneTag = tag;
	}
}
