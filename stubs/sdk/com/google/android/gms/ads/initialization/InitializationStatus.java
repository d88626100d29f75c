// Stand-in for the AdMob SDK's InitializationStatus: handed to the completion listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
