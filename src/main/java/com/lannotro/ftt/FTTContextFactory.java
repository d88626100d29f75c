/*
 * Creates the EGL contexts for GLSurfaceView and records the chosen version in glesVersion for
 * GetGLESVersion. When FeatureFlags.useGles3 is set it requests a GLES3 context. On error it
 * adjusts graphics option 2 and falls back to GLES2, or throws.
 */
package com.lannotro.ftt;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class FTTContextFactory implements GLSurfaceView.EGLContextFactory
{
    public static int glesVersion = 0;

    public static int GetGLESVersion() { return glesVersion; }

    @Override
    public EGLContext createContext( EGL10 egl, EGLDisplay display, EGLConfig eglConfig )
    {
        // A null config yields a null context.
        if ( eglConfig == null )
            return null;

        int[] attrib_list3 = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL10.EGL_NONE };
        int[] attrib_list2 = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };

        if ( FeatureFlags.useGles3 )
        {
            EGLContext eglContext = egl.eglCreateContext( display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list3 );
            // Set before the error check and overwritten if the fallback runs.
            glesVersion = 196608;
            
            // Fall back to a GLES2 context if the GLES3 one couldn't be created
            if ( egl.eglGetError() != EGL10.EGL_SUCCESS )
            {
            	// Without option availability (2, 1) there is no fallback and context creation
            	// throws.
            	if(!FTTGraphicsOptions.GetOptionAvailability(2, 1))
            	{
                    throw new IllegalArgumentException( "gles3 context failed" );
            	}

            	if(!FTTGraphicsOptions.GetOptionAvailability(2, 3))
            	{
                    FTTGraphicsOptions.SetGraphicsOption(2, 1, 1);
            	}

            	// Records option (2, 2) as unavailable after the GLES3 failure.
            	FTTGraphicsOptions.SetOptionAvailability(2, 2, false);

            	// The failed context is destroyed first, and the GLES2 result is returned without
            	// another error check.
            	egl.eglDestroyContext( display, eglContext );
                eglContext = egl.eglCreateContext( display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list2 );
                glesVersion = 131072;
            }

            return eglContext;
        }
        else
        {
            glesVersion = 131072;
            return egl.eglCreateContext( display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list2 );
        }
    }

    @Override
    public void destroyContext( EGL10 egl, EGLDisplay display, EGLContext context )
    {
        egl.eglDestroyContext( display, context );
    }
}
