// Stand-in for AndroidX Core Performance's first media performance class level (short name y.b_2):
// a = Android 11's (R).
package y;

import android.os.Build;

public final class b_2 {
    public static final int a = Build.VERSION_CODES.R;

    private b_2() {
    }
}
