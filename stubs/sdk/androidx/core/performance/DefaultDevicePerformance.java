// Stand-in for AndroidX Core Performance's DefaultDevicePerformance: the device's media performance
// class (Build.VERSION.MEDIA_PERFORMANCE_CLASS; 0 when it declares none).
package androidx.core.performance;

import android.os.Build;

public final class DefaultDevicePerformance {
    public int getMediaPerformanceClass() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Build.VERSION.MEDIA_PERFORMANCE_CLASS : 0;
    }
}
