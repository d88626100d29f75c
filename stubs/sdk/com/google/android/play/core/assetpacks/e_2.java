// Stand-in for a Play Core short name (e_2) that the callers use two ways: as a Play Core error
// (error code, API that raised it) failing a task, and as an installed pack's location (a() = its folder).
package com.google.android.play.core.assetpacks;

public class e_2 extends Exception {
    public final int errorCode;
    private final String path;

    public e_2(int errorCode, int api) {
        super("Play Core error " + errorCode + " (API " + api + ")");
        this.errorCode = errorCode;
        path = null;
    }

    e_2(String path) {
        super(path);
        errorCode = 0;
        this.path = path;
    }

    public String a() {
        return path;
    }
}
