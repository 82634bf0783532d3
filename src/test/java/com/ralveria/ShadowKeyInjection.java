package com.ralveria;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

/**
 * Lets key events injected with Instrumentation.sendKeySync (the phone gamepad's keys) reach the
 * focused window, as the device's input system would; Robolectric drops them otherwise.
 */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class ShadowKeyInjection extends ShadowInputManagerGlobal {
	@Implementation
	protected boolean injectInputEvent(InputEvent event, int mode) {
		if (event instanceof KeyEvent) {
			// Posted to the main looper, so the key is handled on the main thread like a real one.
			new Handler(Looper.getMainLooper()).post(() -> Tv.deliver((KeyEvent) event));
		}
		// Always reports the key as injected, so the sender does not fail.
		return true;
	}
}
