package com.ralveria;

import static org.junit.Assert.assertNotNull;

import com.ralveria.module.baseFunction.StaticFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void applicationSetsUpTheSharedLayer() {
		assertNotNull(StaticFunction.getDialogHelper());
	}
}
