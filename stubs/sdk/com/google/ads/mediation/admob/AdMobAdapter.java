// Stand-in for AdMob's own mediation adapter class: the key of its network extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
