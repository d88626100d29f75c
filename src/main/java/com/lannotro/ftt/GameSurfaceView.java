/*
 * Hosts a drawing surface whose lifecycle is handed to a dedicated render thread, coordinated
 * through one static lock. The SurfaceHolder callbacks run on the UI thread: they set fields on
 * the current RenderThread, notify, and then block until the thread has acquired the surface,
 * released it or applied a new size. The thread reports surface acquisition and loss to native
 * code and calls onSurfaceUpdate outside the lock. Detaching stops the thread and waits for it,
 * and reattaching starts a fresh one.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

public class GameSurfaceView extends TouchSurfaceView implements SurfaceHolder.Callback {
    /**
     * Set when the view leaves the window, so onAttachedToWindow starts a replacement thread only
     * after a detach and not on the first attach, when the constructor's thread is still running.
     */
    public boolean detached;
    public RenderThread renderThread;
    /**
     * Static, so every GameSurfaceView and RenderThread in the process waits and notifies on the
     * same monitor.
     */
    public static final RenderLock lock = new RenderLock();
    public final WeakReference<GameSurfaceView> selfRef = new WeakReference<>(this);

    public GameSurfaceView(Context context) {
        super(context);
        this.getHolder().addCallback(this);
        this.renderThread = new RenderThread(this.selfRef);
        this.renderThread.start();
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            if (this.renderThread != null) {
                this.renderThread.requestExit();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Hook for subclasses, called from the render thread outside the lock: with acquire true after
     * a new surface is acquired, and with resize true after a size is applied. The base version
     * ignores it.
     */
    public void onSurfaceUpdate(int width, int height, boolean acquire, boolean resize) {
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.detached) {
            this.renderThread = new RenderThread(this.selfRef);
            this.renderThread.start();
        }
        this.detached = false;
    }

    @Override
    public final void onDetachedFromWindow() {
        // requestExit blocks until the thread has marked itself finished, so later surface
        // callbacks find finished set and return without waiting.
        if (this.renderThread != null) {
            this.renderThread.requestExit();
        }
        this.detached = true;
        super.onDetachedFromWindow();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        RenderThread thread = this.renderThread;
        synchronized (GameSurfaceView.lock) {
            thread.surfaceWidth = width;
            thread.surfaceHeight = height;
            // firstFrame tells the render thread to apply the size on its next pass, and resized
            // is cleared so the wait below lasts until that pass is acknowledged; for example,
            // surfaceChanged(1080, 1920) returns only after onSurfaceUpdate has received that size
            // and the thread has made one more pass.
            thread.firstFrame = true;
            thread.resized = false;
            GameSurfaceView.lock.notifyAll();
            // Wait until the render thread has handled the new size or can no longer render
            while (!thread.finished && !thread.paused && !thread.resized && thread.surfaceReady && thread.surfaceWidth > 0 && thread.surfaceHeight > 0) {
                try {
                    GameSurfaceView.lock.wait();
                } catch (InterruptedException ie) {
                    ie.toString();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        RenderThread thread = this.renderThread;
        synchronized (GameSurfaceView.lock) {
            // Setting surfaceReady lets the render thread acquire the surface; the loop then waits
            // until the thread has cleared surfaceLost or has finished.
            thread.surfaceReady = true;
            GameSurfaceView.lock.notifyAll();
            while (thread.surfaceLost && !thread.finished) {
                try {
                    GameSurfaceView.lock.wait();
                } catch (InterruptedException ie) {
                    ie.toString();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        RenderThread thread = this.renderThread;
        synchronized (GameSurfaceView.lock) {
            // Clearing surfaceReady makes the render thread call onSurfaceLost, and this callback
            // waits for that, so it returns only after native code has been told the surface is
            // gone.
            thread.surfaceReady = false;
            GameSurfaceView.lock.notifyAll();
            while (!thread.surfaceLost && !thread.finished) {
                try {
                    GameSurfaceView.lock.wait();
                } catch (InterruptedException ie) {
                    ie.toString();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Marks a thread finished under the shared monitor, which is this RenderLock instance, so
     * waiters in requestExit and in the surface callbacks wake.
     */
    public static final class RenderLock {
        public final synchronized void markFinished(RenderThread renderThread) {
            renderThread.finished = true;
            notifyAll();
        }
    }

    public static final class RenderThread extends Thread {
        public boolean exitRequested;
        public boolean finished;
        public boolean paused;
        public boolean pauseRequested;
        public boolean resized;
        public boolean surfaceLost;
        public boolean surfaceReady;
        public WeakReference<GameSurfaceView> viewRef;
        public boolean firstFrame = true;
        public int surfaceWidth = 0;
        public int surfaceHeight = 0;

        public RenderThread(WeakReference<GameSurfaceView> viewRef) {
            // Starts as lost so the first pass with a ready surface takes the acquisition path.
            this.surfaceLost = true;
            this.viewRef = viewRef;
        }

        // Waits for a usable surface, then reports acquisition and size changes to the view
        public final void renderLoop() throws InterruptedException {
            // After a first-frame pass, sizeHandled turns into resizeAckPending after the sleep.
            // The next pass then sets resized, which releases surfaceChanged one loop after the
            // size was applied.
            boolean sizeHandled = false;
            boolean resizeAckPending = false;
            int lastWidth = 0;
            int lastHeight = 0;
            while (true) {
                boolean surfaceAcquired;
                boolean reportResize;
                synchronized (GameSurfaceView.lock) {
                    surfaceAcquired = false;
                    while (true) {
                        // Exit is checked first on every wake, so an exit request takes effect
                        // even while no surface is available.
                        if (this.exitRequested) {
                            return;
                        }
                        if (this.paused != this.pauseRequested) {
                            this.paused = this.pauseRequested;
                            GameSurfaceView.lock.notifyAll();
                        }
                        // Sends the native loss notice once per change from a held surface to a
                        // not-ready one, and wakes surfaceDestroyed.
                        if (!this.surfaceReady && !this.surfaceLost) {
                            if (!this.surfaceLost) {
                                this.surfaceLost = true;
                                FTTJNI.onSurfaceLost(true);
                            }
                            GameSurfaceView.lock.notifyAll();
                        }
                        if (this.surfaceReady && this.surfaceLost) {
                            SurfaceHolder surfaceHolder = this.viewRef.get().getHolder();
                            FTTJNI.onSurfaceAcquired(surfaceHolder.getSurface(), FTTMainActivity.instance, true);
                            this.surfaceLost = false;
                            Rect rect = surfaceHolder.getSurfaceFrame();
                            lastWidth = rect.right;
                            lastHeight = rect.bottom;
                            GameSurfaceView.lock.notifyAll();
                            surfaceAcquired = true;
                        }
                        if (resizeAckPending) {
                            this.resized = true;
                            GameSurfaceView.lock.notifyAll();
                            sizeHandled = false;
                            resizeAckPending = false;
                        }
                        // The thread leaves the wait only when it is not paused, the surface is
                        // ready and both sizes are positive; otherwise it waits for the next
                        // notify.
                        boolean ready = !this.paused && this.surfaceReady && this.surfaceWidth > 0 && this.surfaceHeight > 0;
                        if (ready) {
                            if (this.firstFrame) {
                                int width = this.surfaceWidth;
                                // If the requested size differs from the last one, for example a
                                // 1080 by 1920 frame followed by a request for 1920 by 1080,
                                // native code gets a loss and then a fresh acquisition of the same
                                // surface.
                                if (lastWidth != width || lastHeight != this.surfaceHeight) {
                                    lastHeight = this.surfaceHeight;
                                    FTTJNI.onSurfaceLost(true);
                                    FTTJNI.onSurfaceAcquired(this.viewRef.get().getHolder().getSurface(), FTTMainActivity.instance, true);
                                    lastWidth = width;
                                }
                                this.firstFrame = false;
                                sizeHandled = true;
                                reportResize = true;
                            } else {
                                reportResize = false;
                            }
                            GameSurfaceView.lock.notifyAll();
                            break;
                        }
                        GameSurfaceView.lock.wait();
                    }
                }
                // Acquisition also reports a resize, so onSurfaceUpdate is called twice in turn
                // with the same width and height.
                if (surfaceAcquired) {
                    GameSurfaceView view = this.viewRef.get();
                    if (view != null) {
                        view.onSurfaceUpdate(lastWidth, lastHeight, true, false);
                    }
                    reportResize = true;
                }
                if (reportResize) {
                    GameSurfaceView view = this.viewRef.get();
                    if (view != null) {
                        view.onSurfaceUpdate(lastWidth, lastHeight, false, true);
                    }
                }
                // Sleeps 300,000 nanoseconds, which is 0.3 ms, between passes, then calls
                // updateAds on this thread on each loop.
                Thread.sleep(0L, 300000);
                FTTMainActivity.updateAds();
                if (sizeHandled) {
                    resizeAckPending = true;
                }
            }
        }

        /**
         * Blocks the caller until run's finally block has called markFinished; notifyAll wakes the
         * render thread from its wait so it sees exitRequested.
         */
        public final void requestExit() {
            synchronized (GameSurfaceView.lock) {
                this.exitRequested = true;
                GameSurfaceView.lock.notifyAll();
                while (!this.finished) {
                    try {
                        GameSurfaceView.lock.wait();
                    } catch (InterruptedException ie) {
                        ie.toString();
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        @Override
        public final void run() {
            setName("VkThread " + getId());
            // The finally block marks the thread finished on return, interruption or any other
            // exception, so waiters are released.
            try {
                try {
                    renderLoop();
                } catch (InterruptedException ie) {
                    ie.toString();
                }
            } finally {
                GameSurfaceView.lock.markFinished(this);
            }
        }
    }
}
