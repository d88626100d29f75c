/*
 * Turns off sustained performance mode for the given window.
 */
package com.lannotro.ftt;

import android.view.Window;

public final class WindowPerformanceHelper
{
	public static void disableSustainedPerformance(Window window)
	{
		window.setSustainedPerformanceMode(false);
	}
}
