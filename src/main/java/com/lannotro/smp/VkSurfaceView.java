/*
 * Surface view that forwards surface events to the native side through FTTJNI.SetScreen.
 */
package com.lannotro.smp;

import android.content.Context;

import com.lannotro.ftt.FTTJNI;
import com.lannotro.ftt.FTTLog;
import com.lannotro.ftt.GameSurfaceView;

public class VkSurfaceView extends GameSurfaceView {
	public VkSurfaceView(Context context) {
	    super(context);
	}
	
	private static final String TAG = "VKSurfaceView";

	@Override
	public void onSurfaceUpdate(int width, int height, boolean surfaceChanged, boolean sizeChanged)
	{
		if (surfaceChanged)
		{
			FTTLog.d(TAG, "Calling FTTJNI.SetScreen because we just gained the surface");

			// A newly gained surface first reports 0 by 0, and if the size also changed, the real
			// size follows right after.
			FTTJNI.SetScreen(0, 0);
		}
		if (sizeChanged)
		{
			FTTLog.d(TAG, "Calling FTTJNI.SetScreen because we just changed size");

			FTTJNI.SetScreen(width, height);
		}
	}
}
