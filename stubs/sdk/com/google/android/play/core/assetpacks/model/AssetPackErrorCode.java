// Stand-in for Play Asset Delivery's AssetPackErrorCode: why a pack failed.
package com.google.android.play.core.assetpacks.model;

/**
 * Only some codes; Play's also defines ACCESS_DENIED and INTERNAL_ERROR.
 */
public final class AssetPackErrorCode {
    public static final int NO_ERROR = 0;
    public static final int APP_UNAVAILABLE = -1;
    public static final int PACK_UNAVAILABLE = -2;
    public static final int DOWNLOAD_NOT_FOUND = -4;
    public static final int API_NOT_AVAILABLE = -5;
    public static final int NETWORK_ERROR = -6;
    public static final int INSUFFICIENT_STORAGE = -10;
    public static final int APP_NOT_OWNED = -13;

    private AssetPackErrorCode() {
    }
}
