// Stand-in for the licence verification library's licence request (short name o3.e_2): its policy (a),
// result queue (b), request id (c) and callback (d).
package o3;

import w1.l0_2;

public final class e_2 {
    public final i_2 a;
    public final l0_2 b;
    public int c;
    public final d_2 d;

    /**
     * Drops the package name and version code, which the library's validator keeps.
     */
    public e_2(i_2 policy, l0_2 results, d_2 callback, String packageName, String versionCode) {
        a = policy;
        b = results;
        d = callback;
    }
}
