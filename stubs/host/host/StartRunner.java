// Stand-in for the Android host starting the game: launches MainActivity under Robolectric as a
// device would (create, start, resume, window focus), hands the game surface a 1920x1080 surface,
// lets the render thread step the engine, touches the screen once, then pauses, stops and
// destroys the activity, and prints what the engine stand-in received.
// Run: mvn -q test -Dtest=host.StartRunner -Dsurefire.failIfNoSpecifiedTests=false
package host;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lannotro.smp.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    /** Launches the game and gives its surface a size; the caller drives the rest. */
    public static ActivityController<MainActivity> launch(int width, int height) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        controller.windowFocusChanged(true);
        MainActivity activity = controller.get();
        SurfaceView view = activity.secondaryThread != null ? activity.secondaryThread : activity.primaryThread;
        SurfaceHolder holder = view.getHolder();
        view.layout(0, 0, width, height);
        ((HostSurfaceView.Holder) holder).frame.set(0, 0, width, height);
        ((SurfaceHolder.Callback) view).surfaceCreated(holder);
        ((SurfaceHolder.Callback) view).surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        return controller;
    }

    @Test
    public void start() throws Exception {
        EngineStandIn.reset();
        ActivityController<MainActivity> controller = launch(1920, 1080);
        MainActivity activity = controller.get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        SurfaceView view = activity.secondaryThread != null ? activity.secondaryThread : activity.primaryThread;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 960f, 540f, 0);
        view.dispatchTouchEvent(down);

        controller.pause().stop().destroy();

        System.out.println("Engine calls (first-call order, count, last arguments):");
        for (String function : EngineStandIn.calls()) {
            System.out.println("  " + function + " x" + EngineStandIn.count(function) + " " + Arrays.deepToString(EngineStandIn.last(function)));
        }
    }
}
