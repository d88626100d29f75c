/*
 * Renderer that passes each new surface width and height to the native side through
 * FTTJNI.SetScreen.
 */
package com.lannotro.smp;

import com.lannotro.ftt.FTTGLRender;
import com.lannotro.ftt.FTTJNI;

import javax.microedition.khronos.opengles.GL10;

public class GLRender extends FTTGLRender {
	
	public GLRender()
	{
		super();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		FTTJNI.SetScreen(width,height);
	}
	
	
}
