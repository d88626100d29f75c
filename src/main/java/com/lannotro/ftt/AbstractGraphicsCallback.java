package com.lannotro.ftt;

import android.opengl.GLSurfaceView;

/**
 * Empty base. Concrete subclasses must implement every Renderer method themselves.
 */
public abstract class AbstractGraphicsCallback implements GLSurfaceView.Renderer
{
}
