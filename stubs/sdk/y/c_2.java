// Stand-in for AndroidX Core Performance's second media performance class level (short name y.c_2):
// a = Android 12's (S).
package y;

import android.os.Build;

public final class c_2 {
    public static final int a = Build.VERSION_CODES.S;

    private c_2() {
    }
}
