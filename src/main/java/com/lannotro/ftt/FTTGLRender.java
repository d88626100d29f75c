/*
 * Renderer callbacks run on GLRenderSurface's render thread, which calls them in its own order.
 */
package com.lannotro.ftt;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Render callback of the GL surface: the size goes to the engine, each frame steps the game.
 */
public class FTTGLRender extends AbstractGraphicsCallback {
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		FTTJNI.SetScreen(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		FTTMainActivity.updateAds();
	}
}
