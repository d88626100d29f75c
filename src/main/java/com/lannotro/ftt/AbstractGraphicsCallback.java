package com.lannotro.ftt;

/**
 * Empty base. Concrete subclasses must implement every RenderCallback method themselves.
 */
public abstract class AbstractGraphicsCallback implements GLRenderSurface.RenderCallback
{
}
