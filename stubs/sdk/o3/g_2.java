// Stand-in for the licence verification library's obfuscated preferences (short name o3.g_2):
// values are AES-encrypted with the a_2 ciphers; c = the pending editor (null until a value is
// written; the caller commits it).
package o3;

import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

public final class g_2 {
    private final SharedPreferences prefs;
    private final a_2 ciphers;
    public SharedPreferences.Editor c;

    public g_2(SharedPreferences prefs, a_2 ciphers) {
        this.prefs = prefs;
        this.ciphers = ciphers;
    }

    public String a(String key, String defaultValue) {
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            return new String(ciphers.b.doFinal(Base64.decode(stored, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public void b(String key, String value) {
        if (c == null) {
            c = prefs.edit();
        }
        try {
            c.putString(key, Base64.encodeToString(ciphers.a.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
