// Stand-in for Play Asset Delivery's AssetPackLocation: path() = the installed pack's folder.
package com.google.android.play.core.assetpacks;

public final class AssetPackLocation {
    private final String path;

    AssetPackLocation(String path) {
        this.path = path;
    }

    public String path() {
        return path;
    }
}
