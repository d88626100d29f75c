// Stand-in for Play Asset Delivery's component (short name v0_2): b() = its AssetPackManager.
package com.google.android.play.core.assetpacks;

import android.content.Context;

public final class v0_2 {
    private final f_2 manager;

    v0_2(Context context) {
        manager = new f_2(context);
    }

    public f_2 b() {
        return manager;
    }
}
