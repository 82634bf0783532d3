package com.ralveria;

import com.ralveria.common.Common;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ServiceStandIn;

/**
 * A test of the app under Robolectric. The app keeps process-wide singletons (the network
 * receiver, the thread pool, the phone gamepad's servers) and the stand-ins keep their state; each test ends them as
 * the end of the app's process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FreshApp {
	@After
	public void endProcess() {
		Tv.endServices();
		Common.unInit();
		ServiceStandIn.stop();
		DangBeiPayActivity.answerPaidForTest(false);
	}
}
