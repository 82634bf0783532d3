package com.ralveria;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.ralveria.cloudgameclient.player.GamePadManager;
import com.ralveria.common.Common;
import com.ralveria.module.storage.PreferenceManager;
import com.ralveria.module.utils.DeviceHelper;
import com.ralveria.widget.dialog.DialogHelper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubs.ServiceStandIn;

/**
 * A test of the app under Robolectric. The app keeps process-wide singletons (the network
 * receiver, the thread pool, the phone gamepad's servers, the settings, the gamepads, the dialogs) and the
 * stand-ins keep their state; each test ends them as the end of the app's process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FreshApp {
	@After
	public void endProcess() throws ReflectiveOperationException {
		// Services end before Common and the singletons are cleared, matching the order of a
		// process ending.
		Tv.endServices();
		Common.unInit();
		for (Class<?> singleton : new Class<?>[] { PreferenceManager.class, DeviceHelper.class, GamePadManager.class, DialogHelper.class }) {
			for (Field field : singleton.getDeclaredFields()) {
				// Only the static field that holds the instance is cleared, so the next
				// getInstance builds a new one.
				if (field.getType() == singleton) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		ServiceStandIn.stop();
		DangBeiPayActivity.answerPaidForTest(false);
	}
}
