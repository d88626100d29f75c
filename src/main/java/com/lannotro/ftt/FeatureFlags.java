/*
 * Picks the EGL framebuffer configuration for a GLSurfaceView. It tries the OpenGL ES 3 attribute
 * list first and falls back to ES 2, recording in useGles3 which list it used. For the chosen
 * list, chooseConfig asks EGL once for the count and again to fill an array of that size. It then
 * scores each config against a preferred format and keeps the lowest score. Along the way it
 * writes availability and option values in FTTGraphicsOptions group 2, depending on whether ES 3
 * configs exist. It reads them back to decide whether a setting forces ES 2.
 */
package com.lannotro.ftt;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public final class FeatureFlags implements GLSurfaceView.EGLConfigChooser
{
	/**
	 * Scratch output for eglGetConfigAttrib, shared by every getConfigAttrib call, so each value
	 * is read before the next query overwrites it.
	 */
	public int[] attribValue = new int[1];
	/**
	 * Lower bounds passed to eglChooseConfig for ES 2. EGL treats size attributes as minimums, so
	 * the scoring loop still sees formats with larger channels, depth or stencil.
	 */
	public int[] fallbackAttribs =
		{
			EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
			EGL10.EGL_RED_SIZE, 4,
			EGL10.EGL_GREEN_SIZE, 4,
			EGL10.EGL_BLUE_SIZE, 4,
			EGL10.EGL_ALPHA_SIZE, 0,
			EGL10.EGL_DEPTH_SIZE, 16,
			EGL10.EGL_STENCIL_SIZE, 0,
			EGL10.EGL_NONE
		};
	/**
	 * Same bounds as fallbackAttribs except that the renderable type requests ES 3.
	 */
	public int[] primaryAttribs =
		{
			EGL10.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
			EGL10.EGL_RED_SIZE, 4,
			EGL10.EGL_GREEN_SIZE, 4,
			EGL10.EGL_BLUE_SIZE, 4,
			EGL10.EGL_ALPHA_SIZE, 0,
			EGL10.EGL_DEPTH_SIZE, 16,
			EGL10.EGL_STENCIL_SIZE, 0,
			EGL10.EGL_NONE
		};

	/**
	 * True when the latest chooseConfig call settled on primaryAttribs.
	 */
	public static boolean useGles3;

	/**
	 * Returns the queried value, or 0 when EGL reports failure, so a failed query is scored like a
	 * zero-bit field.
	 */
	public int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute)
	{
		if (egl.eglGetConfigAttrib(display, config, attribute, attribValue))
		{
		return attribValue[0];
		}
		return 0;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	{
		int[] num_config = new int[1];
		// Cleared first so that an ES 2 result or an exception never leaves a true value from an
		// earlier call.
		useGles3 = false;

		// if GL3 failed or option switch to GL2
		if (!egl.eglChooseConfig(display, primaryAttribs, null, 0, num_config) || num_config[0] <= 0)
		{
			// With no ES 3 configs, availability entry 2 is cleared and option 1 is set to 1, but
			// only when availability entry 3 is not set.
			if (!FTTGraphicsOptions.GetOptionAvailability(2, 3))
			{
				FTTGraphicsOptions.SetOptionAvailability(2, 2, false);
				FTTGraphicsOptions.SetGraphicsOption(2, 1, 1);
			}
		}
		else
		{
			// ES 3 configs exist, so entry 2 becomes available; option 1 is set to 2 unless
			// availability entry 3 is set.
			FTTGraphicsOptions.SetOptionAvailability(2, 2, true);
			if (!FTTGraphicsOptions.GetOptionAvailability(2, 3))
			{
				FTTGraphicsOptions.SetGraphicsOption(2, 1, 2);
			}

			useGles3 = true;
			// Option 0 equal to 1 drops back to ES 2, but only if availability entry 1 allows it.
			if (FTTGraphicsOptions.GetGraphicsOption(2, 0) == 1)
			{
				if (FTTGraphicsOptions.GetOptionAvailability(2, 1))
				{
					useGles3 = false;
				}
			}
		}

		// without the GL3 attributes, the GL2 attributes must be available and give at least one config
		if (!useGles3 && (!FTTGraphicsOptions.GetOptionAvailability(2, 1) || !egl.eglChooseConfig(display, fallbackAttribs, null, 0, num_config) || num_config[0] == 0))
		{
			// Past this check, num_config holds the count for the list that will be used, because
			// the ES 2 query above overwrites the ES 3 count.
			throw new IllegalArgumentException("eglChooseConfig failed");
		}
		int numConfigs = num_config[0];
		EGLConfig[] configs = new EGLConfig[numConfigs];
		// The second call fills the array sized from the count query, using the same list the
		// count came from.
		if (!egl.eglChooseConfig(display, useGles3 ? primaryAttribs : fallbackAttribs, configs, numConfigs, num_config))
		{
			throw new IllegalArgumentException("eglChooseConfig#2 failed");
		}
		EGLConfig config = null;
		// Upper bound: a config is taken only with a score of 10000 or less, so if every score is
		// higher, config stays null and the exception below fires.
		int configSelectedScore = 10000;
		for (int i = 0; i < numConfigs; i++)
		{
			EGLConfig checkConfig = configs[i];
			int d = getConfigAttrib(egl, display, checkConfig, EGL10.EGL_DEPTH_SIZE);
			int s = getConfigAttrib(egl, display, checkConfig, EGL10.EGL_STENCIL_SIZE);
			int r = getConfigAttrib(egl, display, checkConfig, EGL10.EGL_RED_SIZE);
			int g = getConfigAttrib(egl, display, checkConfig, EGL10.EGL_GREEN_SIZE);
			int b = getConfigAttrib(egl, display, checkConfig, EGL10.EGL_BLUE_SIZE);
			int a = getConfigAttrib(egl, display, checkConfig, EGL10.EGL_ALPHA_SIZE);
			// Example: 8/8/8/8 colour with 24 depth and 0 stencil scores 3+2+3+8+0+80 = 96, while
			// 5/6/5/0 with 16 depth and 8 stencil scores 0+0+0+0+16+0 = 16 and wins.
			int score = 0;

			// prefer 5,6,5 for rgb and no alpha; each extra bit up to 8 weighs 1, any other difference weighs 10 per bit
			if (r > 5 && r <= 8)
			{
				score += (r - 5);
			}
			else if (r == 5)
			{
				score += 0;
			}
			else
			{
				score += Math.abs((r - 5)) * 10;
			}

			if (g > 6 && g <= 8)
			{
				score += (g - 6);
			}
			else if (g == 6)
			{
				score += 0;
			}
			else
			{
				score += Math.abs((g - 6)) * 10;
			}

			if (b > 5 && b <= 8)
			{
				score += (b - 5);
			}
			else if (b == 5)
			{
				score += 0;
			}
			else
			{
				score += Math.abs((b - 5)) * 10;
			}

			if (a > 0 && a <= 8)
			{
				score += (a - 0);
			}
			else if (a == 0)
			{
				score += 0;
			}
			else
			{
				score += Math.abs((a - 0)) * 10;
			}

			// prefer 24 bits for depth; each extra bit up to 32 weighs 1,
			// a 16 bit depth weighs 2 per missing bit, any other difference weighs 10 per bit
			if (d > 24 && d <= 32)
			{
				score += (d - 24);
			}
			else if (d == 24)
			{
				score += 0;
			}
			else if (d == 16)
			{
				// A 16-bit depth costs 8 missing bits times 2 = 16, instead of the 80 that other
				// depths 8 bits short would cost.
				score += Math.abs(d - 24) * 2;
			}
			else
			{
				score += Math.abs(d - 24) * 10;
			}

			// prefer 8 bits for stencil, any other difference weighs 10 per bit
			if (s > 8 && s <= 8)
			{
				score += (s - 8);
			}
			else if (s == 8)
			{
				score += 0;
			}
			else
			{
				score += Math.abs(s - 8) * 10;
			}

			// Because the comparison uses <=, a later config with an equal score replaces an
			// earlier one.
			if (score <= configSelectedScore)
			{
				configSelectedScore = score;
				config = checkConfig;
			}
		}
		if (config == null)
		{
			throw new IllegalArgumentException("No config chosen");
		}
		return config;
	}
}
