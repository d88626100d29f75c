// Stand-in for Play Asset Delivery's pack location (short name m0_2): d = the pack's folder.
package com.google.android.play.core.assetpacks;

public final class m0_2 {
    public final String d;

    m0_2(String path) {
        d = path;
    }
}
