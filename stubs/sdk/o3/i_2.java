// Stand-in for the licence verification library's ServerManagedPolicy (short name o3.i_2): a = validity
// end, b = retry-until, c = max retries, d = retry count (all ms/counts from the preferences), e = time
// of the last response this policy processed (0 = none), f = last response code, g = its preferences.
// a() allows access only for a LICENSED response this policy processed that is still valid; the
// licence server stand-in only ever refuses, so that never happens.
package o3;

public final class i_2 {
    static final int LICENSED = 256;
    static final int NOT_LICENSED = 561;
    public long a;
    public long b;
    public long c;
    public long d;
    public long e;
    public int f;
    public g_2 g;

    public boolean a() {
        // Never grants access during a retry period, unlike ServerManagedPolicy, which allows a
        // RETRY response until its retry limits run out.
        return f == LICENSED && e != 0L && System.currentTimeMillis() <= a;
    }

    void b(int response) {
        e = System.currentTimeMillis();
        f = response;
        g.b("lastResponse", Integer.toString(response));
    }
}
