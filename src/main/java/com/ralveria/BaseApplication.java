package com.ralveria;

import android.app.Application;

import com.ralveria.common.Common;

/**
 * Sets up the shared layer (messages, dialogs, storage, network, images) before any screen starts.
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs once per process, before any activity is created, so
		// everything below can rely on Common.
		Common.init(this, null);
	}
}
