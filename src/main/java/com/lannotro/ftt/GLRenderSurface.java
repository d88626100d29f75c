/*
 * Two threads coordinate over one monitor: the UI thread's SurfaceHolder callbacks and window
 * detach set surface, size and exit flags on the RenderThread and notify it, while the
 * RenderThread sleeps in renderLoop until it may draw. The thread creates the EGL display, config
 * and context once and makes a new window surface whenever it has none. surfaceDestroyed blocks
 * the UI thread until the EGL surface is released or the thread has exited. The thread starts in
 * the constructor, so it is already waiting before any surface exists.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL game surface. One render thread sets up EGL through the config chooser and the context
 * factory, then draws continuously through the renderer while resumed and a surface
 * exists. The RenderThread flags are read and written while holding the static threadManager.
 */
public class GLRenderSurface extends TouchSurfaceView implements SurfaceHolder.Callback {
	/**
	 * An empty class used only as the lock and the wait/notify monitor; because the instance is
	 * static, every surface in the process shares one lock.
	 */
	public static final class ThreadManager {
	}

	public static final ThreadManager threadManager = new ThreadManager();

	public final GLSurfaceView.EGLConfigChooser configChooser;
	public final GLSurfaceView.EGLContextFactory contextFactory;
	public final GLSurfaceView.Renderer renderer;
	public RenderThread renderThread;

	public GLRenderSurface(Context context, GLSurfaceView.EGLConfigChooser configChooser, GLSurfaceView.EGLContextFactory contextFactory, GLSurfaceView.Renderer renderer) {
		super(context);
		this.configChooser = configChooser;
		this.contextFactory = contextFactory;
		this.renderer = renderer;
		// The callback is registered before the thread starts, and the thread waits for hasSurface
		// and a nonzero size, so no surface event is missed.
		getHolder().addCallback(this);
		renderThread = new RenderThread(this);
		renderThread.start();
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		synchronized (threadManager) {
			// This only sets the flag; the EGL window surface is created on the render thread once
			// a size is known too.
			renderThread.hasSurface = true;
			threadManager.notifyAll();
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		synchronized (threadManager) {
			renderThread.width = width;
			renderThread.height = height;
			// sizeChanged makes the next frame call onSurfaceChanged with the new size, even when
			// the EGL surface is kept.
			renderThread.sizeChanged = true;
			threadManager.notifyAll();
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (threadManager) {
			renderThread.hasSurface = false;
			threadManager.notifyAll();
			// The EGL surface must be released before the window surface goes away.
			while (renderThread.eglSurface != null && !renderThread.exited) {
				try {
					// Wakes on the notifyAll that follows renderLoop clearing eglSurface, or run's
					// finally setting exited.
					threadManager.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	@Override
	public final void onDetachedFromWindow() {
		synchronized (threadManager) {
			// The render thread sees this at its next check and returns from renderLoop, and its
			// finally releases the EGL objects; this method does not wait for that.
			renderThread.exitRequested = true;
			threadManager.notifyAll();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Owns all EGL objects; the UI thread also reads eglSurface, so this thread writes it under
	 * threadManager.
	 */
	public static final class RenderThread extends Thread {
		public final GLRenderSurface view;
		/**
		 * requestPaused is the wanted state and paused is copied from it inside renderLoop with a
		 * notifyAll, so a waiter can see when the thread has taken the change.
		 */
		public boolean requestPaused;
		/**
		 * After every swap, requestRender is cleared and renderComplete is set, followed by
		 * notifyAll.
		 */
		public boolean requestRender = true;
		public boolean renderComplete;
		/**
		 * Set in run's finally after EGL cleanup; surfaceDestroyed stops waiting once it is true.
		 */
		public boolean exited;
		public boolean paused;
		public boolean exitRequested;
		public boolean hasSurface;
		public boolean sizeChanged;
		/**
		 * Both are 0 until the first surfaceChanged, and renderLoop does not draw while either is
		 * 0.
		 */
		public int width;
		public int height;

		public EGL10 egl;
		public EGLDisplay eglDisplay;
		public EGLConfig eglConfig;
		public EGLContext eglContext;
		public EGLSurface eglSurface;

		public RenderThread(GLRenderSurface view) {
			this.view = view;
		}

		@Override
		public final void run() {
			setName("GLThread " + getId());
			try {
				renderLoop();
			} catch (InterruptedException e) {
				// An interrupt only ends the loop; the finally below still does the cleanup.
				e.toString();
			} finally {
				// The surface is unbound and destroyed before the context is destroyed.
				releaseSurface();
				if (eglContext != null)
					view.contextFactory.destroyContext(egl, eglDisplay, eglContext);
				// eglSurface and exited are published under the lock so that a blocked
				// surfaceDestroyed wakes up.
				synchronized (threadManager) {
					eglSurface = null;
					exited = true;
					threadManager.notifyAll();
				}
			}
		}

		/**
		 * Unbinds the context before destroying the surface, but leaves eglSurface set; callers
		 * must null it, as renderLoop does under the lock.
		 */
		public final void releaseSurface() {
			if (eglSurface != null) {
				egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				egl.eglDestroySurface(eglDisplay, eglSurface);
			}
		}

		/**
		 * Each pass waits under the lock until drawing is allowed and copies the size state, then
		 * does all EGL and renderer work outside the lock so UI callbacks are not held up during a
		 * frame.
		 */
		public final void renderLoop() throws InterruptedException {
			boolean changed;
			int w;
			int h;
			while (true) {
				synchronized (threadManager) {
					while (true) {
						// Exit is checked first, so it wins over every other state; run's finally
						// releases the surface.
						if (exitRequested)
							return;
						if (paused != requestPaused) {
							paused = requestPaused;
							threadManager.notifyAll();
						}
						// Releasing here under the lock is what lets a blocked surfaceDestroyed
						// return, and it happens even while paused.
						if (!hasSurface && eglSurface != null) {
							releaseSurface();
							eglSurface = null;
							threadManager.notifyAll();
						}
						// Example: resumed with a surface but with width 0 before the first
						// surfaceChanged, the thread keeps waiting.
						if (!paused && hasSurface && width > 0 && height > 0)
							break;
						threadManager.wait();
					}
					// A fresh EGL surface counts as a size change, so the renderer always gets
					// onSurfaceChanged after onSurfaceCreated.
					changed = sizeChanged || eglSurface == null;
					sizeChanged = false;
					w = width;
					h = height;
				}

				// Display, config and context are created once per thread and survive the loss of
				// the surface; only the window surface is recreated.
				if (eglContext == null) {
					egl = (EGL10) EGLContext.getEGL();
					eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
					// The int[2] is the output array that eglInitialize fills with the version.
					egl.eglInitialize(eglDisplay, new int[2]);
					eglConfig = view.configChooser.chooseConfig(egl, eglDisplay);
					eglContext = view.contextFactory.createContext(egl, eglDisplay, eglConfig);
				}
				GL10 gl = (GL10) eglContext.getGL();
				if (eglSurface == null) {
					// The surface is made current before it is published under the lock, so the UI
					// thread only ever sees a surface this thread has bound.
					EGLSurface surface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, view.getHolder(), null);
					egl.eglMakeCurrent(eglDisplay, surface, surface, eglContext);
					synchronized (threadManager) {
						eglSurface = surface;
					}
					view.renderer.onSurfaceCreated(gl, eglConfig);
				}
				// w and h were copied under the lock; a resize that arrives mid-frame sets
				// sizeChanged again and is applied on the next pass.
				if (changed)
					view.renderer.onSurfaceChanged(gl, w, h);

				// There is no wait between passes while drawing is allowed, so frames run back to
				// back.
				view.renderer.onDrawFrame(gl);
				egl.eglSwapBuffers(eglDisplay, eglSurface);

				synchronized (threadManager) {
					requestRender = false;
					renderComplete = true;
					threadManager.notifyAll();
				}
			}
		}
	}
}
