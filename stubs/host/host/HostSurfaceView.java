// Stand-in for the device's window surface behind a SurfaceView: Robolectric's holder has no
// surface frame, so the host's holder keeps the size the start runner gives the surface.
package host;

import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        public final Rect frame = new Rect();

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(frame);
        }
    }
}
