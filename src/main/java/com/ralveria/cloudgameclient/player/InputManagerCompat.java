package com.ralveria.cloudgameclient.player;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.view.InputDevice;

/**
 * The input devices (gamepads among them) and their comings and goings, over the system's
 * InputManager.
 */
public class InputManagerCompat {

	public interface InputDeviceListener {
		void onInputDeviceAdded(int deviceId);

		void onInputDeviceChanged(int deviceId);

		void onInputDeviceRemoved(int deviceId);
	}

	public static class Factory {
		/**
		 * A new instance on each call; the system service behind it is shared.
		 */
		public static InputManagerCompat getInputManager(Context context) {
			return new InputManagerCompat(context);
		}
	}

	private final InputManager mInputManager;

	private InputManagerCompat(Context context) {
		// The input service is there from API 16.
		mInputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
	}

	public int[] getInputDeviceIds() {
		// Lists every input device, keyboards and others included; callers filter by source.
		return mInputManager.getInputDeviceIds();
	}

	public InputDevice getInputDevice(int id) {
		// Returns null when no device has this id, for instance after it was removed.
		return mInputManager.getInputDevice(id);
	}

	/**
	 * handler: the thread to call the listener on, or null for the calling thread's looper.
	 */
	public void registerInputDeviceListener(final InputDeviceListener listener, Handler handler) {
		// Each call registers a new wrapper around listener, so registering the same listener
		// twice calls it twice.
		mInputManager.registerInputDeviceListener(new InputManager.InputDeviceListener() {
			@Override
			public void onInputDeviceAdded(int deviceId) {
				listener.onInputDeviceAdded(deviceId);
			}

			@Override
			public void onInputDeviceChanged(int deviceId) {
				listener.onInputDeviceChanged(deviceId);
			}

			@Override
			public void onInputDeviceRemoved(int deviceId) {
				listener.onInputDeviceRemoved(deviceId);
			}
		}, handler);
	}
}
