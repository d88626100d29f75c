/*
 * Checks that launching MainActivity at 1920 by 1080 calls the engine's onCreate, onStart and
 * appResumed once each. It also checks that step gets called and that the launch size reaches
 * SetScreen.
 */
package com.lannotro.smp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.EngineStandIn;
import host.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchReachesTheEngineAndTheRenderThreadSteps() throws Exception {
		EngineStandIn.reset();
		ActivityController<MainActivity> controller = StartRunner.launch(1920, 1080);
		assertEquals(1, EngineStandIn.count("onCreate"));
		assertEquals(1, EngineStandIn.count("onStart"));
		assertEquals(1, EngineStandIn.count("appResumed"));
		// Polls up to 200 × 10 ms, about 2 seconds, since step arrives from another thread.
		for (int i = 0; i < 200 && EngineStandIn.count("step") == 0; i++)
			Thread.sleep(10);
		assertTrue(EngineStandIn.count("step") > 0);
		assertArrayEquals(new Object[] { 1920, 1080 }, EngineStandIn.last("SetScreen"));
		controller.pause().stop().destroy();
	}
}
