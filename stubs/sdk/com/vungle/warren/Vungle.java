// Stand-in for the Vungle SDK's Vungle: the initialised flag (a test may set it) and the consent
// given by updateConsentStatus, kept readable.
package com.vungle.warren;

public class Vungle {
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    public static volatile boolean initialized;
    public static volatile Consent consent;
    public static volatile String consentMessageVersion;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void updateConsentStatus(Consent status, String messageVersion) {
        consent = status;
        consentMessageVersion = messageVersion;
    }
}
