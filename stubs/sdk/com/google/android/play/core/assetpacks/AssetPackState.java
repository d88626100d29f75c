// Stand-in for Play Asset Delivery's AssetPackState: g() name, h() status, e() error code,
// d() bytes downloaded, i() total bytes.
package com.google.android.play.core.assetpacks;

public final class AssetPackState {
    private final String name;
    private final int status;
    private final int errorCode;
    private final long bytes;
    private final long total;

    AssetPackState(String name, int status, int errorCode, long bytes, long total) {
        this.name = name;
        this.status = status;
        this.errorCode = errorCode;
        this.bytes = bytes;
        this.total = total;
    }

    public String g() { return name; }
    public int h() { return status; }
    public int e() { return errorCode; }
    public long d() { return bytes; }
    public long i() { return total; }
}
