// Stand-in for the licence verification library's AES obfuscator state (short name o3.a_2):
// a = encrypting cipher, b = decrypting cipher, c = their IV (set up by the caller).
package o3;

import javax.crypto.Cipher;

public final class a_2 {
    public static final byte[] c = { 7, 41, -3, 88, 19, -120, 64, 2, -77, 55, 13, -29, 100, 36, -8, 71 };
    public Cipher a;
    public Cipher b;
}
