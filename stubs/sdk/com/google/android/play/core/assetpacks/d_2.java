// Stand-in for Play Asset Delivery's component factory (short name d_2): the app's component,
// made on first use.
package com.google.android.play.core.assetpacks;

import android.content.Context;

public final class d_2 {
    private d_2() {
    }

    public static v0_2 a(Context context) {
        synchronized (g_2.class) {
            if (g_2.a == null) {
                g_2.a = new v0_2(context.getApplicationContext());
            }
            return g_2.a;
        }
    }
}
