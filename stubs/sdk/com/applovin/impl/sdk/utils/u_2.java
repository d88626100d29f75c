// Stand-in for an AppLovin SDK utility (shrunk name u_2): c(Window) turns sustained performance
// mode on for that window.
package com.applovin.impl.sdk.utils;

import android.view.Window;

public class u_2 {
    public static void c(Window window) {
        window.setSustainedPerformanceMode(true);
    }
}
