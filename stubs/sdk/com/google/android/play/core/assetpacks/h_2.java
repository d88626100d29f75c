// Stand-in for Play Asset Delivery's AssetPackStates (short name h_2): a fetch's packs and their states.
package com.google.android.play.core.assetpacks;

import java.util.Map;

public final class h_2 {
    public final Map<String, AssetPackState> a;

    h_2(Map<String, AssetPackState> states) {
        a = states;
    }
}
