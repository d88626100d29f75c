// Stand-in for the AdMob SDK's OnPaidEventListener: told the value of a paid impression.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
