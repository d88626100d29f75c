// Stand-in for the licence verification library's Base64 decoder (short name p3.a_2). It decodes
// nothing: it hands the text's bytes back as they are, so names given to it stay encoded (a bind
// with them finds no licensing service and the check is refused).
package p3;

import com.google.android.vending.licensing.util.Base64DecoderException;

public final class a_2 {
    private a_2() {
    }

    public static byte[] a(String s) throws Base64DecoderException {
        // Never throws, whatever the input, unlike the library's decoder.
        return s.getBytes();
    }
}
