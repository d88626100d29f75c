// Stand-in for the device's EGL binding (android-all's EGLImpl loads libEGL in its static set-up, which
// no JVM here has, and takes EGL10's constants down with it). This host has no EGL at all: the
// instance that EGLContext.getEGL() hands out offers no EGL10 calls.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL;

/**
 * Implements only EGL, not EGL10 as android-all's EGLImpl does, so a cast to EGL10 throws.
 */
public class EGLImpl implements EGL {
}
