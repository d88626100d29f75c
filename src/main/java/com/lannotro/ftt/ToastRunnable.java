/*
 * Shows a long toast with its message on the main activity when run. It does nothing when there is
 * no activity instance, when the activity lacks window focus or when it is finishing.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.widget.Toast;

public final class ToastRunnable implements Runnable
{
	public final String message;
	public final int duration;

	public ToastRunnable(String message_)
	{
		message = message_;
		duration = Toast.LENGTH_LONG;
	}

	@Override
	public void run()
	{
		Activity activity = FTTMainActivity.instance;
		if (activity != null)
		{
			if (activity.hasWindowFocus() && !activity.isFinishing())
			{
				Toast.makeText(activity, message, duration).show();
			}
		}
	}
}
