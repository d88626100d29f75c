// Stand-in for Play Asset Delivery's component holder (short name g_2; callers lock on its class):
// the app's one asset delivery component.
package com.google.android.play.core.assetpacks;

public final class g_2 {
    static v0_2 a;

    private g_2() {
    }
}
