// Stand-in for the licence verification library's Base64DecoderException: text that is no Base64.
package com.google.android.vending.licensing.util;

public class Base64DecoderException extends Exception {
    public Base64DecoderException(String message) {
        super(message);
    }
}
