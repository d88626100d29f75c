package com.lannotro.smp;

import android.content.Context;
import android.util.AttributeSet;

import com.lannotro.ftt.FTTJNI;
import com.lannotro.ftt.FTTLog;
import com.lannotro.ftt.FTTVkSurfaceView;

public class VkSurfaceView extends FTTVkSurfaceView {
	public VkSurfaceView(Context context) {
	    super(context);
	}
	
	public VkSurfaceView(Context context, AttributeSet attr) {
	    super(context, attr);
	}

	private static final String TAG = "VKSurfaceView";

	@Override
	protected void onSurfaceChanged(boolean surfaceChanged, boolean sizeChanged, int width, int height)
	{
		// On gaining the surface the size is reset to 0x0; if the size also changed, the real size
		// follows straight after.
		if (surfaceChanged)
		{
			FTTLog.d(TAG, "Calling FTTJNI.SetScreen because we just gained the surface");

			FTTJNI.SetScreen(0, 0);
		}
		if (sizeChanged)
		{
			FTTLog.d(TAG, "Calling FTTJNI.SetScreen because we just changed size");

			FTTJNI.SetScreen(width, height);
		}
	}
}
