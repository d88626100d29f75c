// Stand-in for Play services' GooglePlayServicesRepairableException: Play services needs the
// user's action (update, enable) before it can answer.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }
}
