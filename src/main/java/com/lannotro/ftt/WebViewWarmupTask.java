/*
 * Creates and discards one WebView to warm it up, logs the time taken, then marks FTTAdSupport as
 * WEBVIEW_DONE and notifies native code.
 */
package com.lannotro.ftt;

import android.util.Log;
import android.webkit.WebView;

public final class WebViewWarmupTask implements Runnable {
    public final FTTAdSupport adSupport;

    public WebViewWarmupTask(FTTAdSupport adSupport) {
        this.adSupport = adSupport;
    }

    @Override
    public final void run() {
        long time = System.currentTimeMillis();
        try {
            new WebView(FTTMainActivity.instance);
        } catch (Exception ex) {
            Log.d("FTTAdSupport", "WebView init failed - " + ex.getMessage());
        }
        Log.d("FTTAdSupport", "WebView initialisation took " + (System.currentTimeMillis() - time));
        this.adSupport.initState = FTTAdSupport.AdMobInitState.WEBVIEW_DONE;
        FTTJNI.OnWebViewInitEnd();
    }
}
