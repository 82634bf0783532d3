package com.ralveria;

import com.ralveria.common.Common;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ServiceStandIn;

/**
 * A test of the app under Robolectric. The app keeps process-wide singletons (the network
 * receiver, the thread pool, the phone gamepad's servers) and the service stand-in keeps its accounts; each test ends them as
 * the end of the app's process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FreshApp {
	@After
	public void endProcess() {
		Tv.endServices();
		Common.unInit();
		ServiceStandIn.stop();
	}
}
