// Stand-in for AndroidX Core Performance's device performance (short name y.a_2): b = the device's
// media performance class (Build.VERSION.MEDIA_PERFORMANCE_CLASS; 0 when it declares none).
package y;

import android.os.Build;

public final class a_2 {
    public final int b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Build.VERSION.MEDIA_PERFORMANCE_CLASS : 0;
}
