// Stand-in for Play Core's logger (short name w2.g_2): a = its tag; lines go to the "PlayCore" log.
package w2;

import android.util.Log;

import java.util.Locale;

public final class g_2 {
    public final String a;

    public g_2(String tag) {
        a = tag;
    }

    public void a(String format, Object... args) {
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", b(a, format, args));
        }
    }

    public static String b(String tag, String format, Object[] args) {
        return tag + " : " + (args.length > 0 ? String.format(Locale.US, format, args) : format);
    }
}
