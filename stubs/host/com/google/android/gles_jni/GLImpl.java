// Stand-in for the device's GL binding (android-all's GLImpl loads libGLES in its static set-up):
// EGL10's EGL_NO_CONTEXT holds one; this host has no GL, so it offers no GL calls.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Implements only GL, not GL10 and GL11 as android-all's GLImpl does, so such casts throw.
 */
public class GLImpl implements GL {
}
