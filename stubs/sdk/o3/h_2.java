// Stand-in for the licence verification library's ResponseData (short name o3.h_2): a verified licence
// answer (response code a, extra data g). The refusing stand-in server never makes one.
package o3;

public final class h_2 {
    public int a;
    public String g;

    @Override
    public String toString() {
        // Gives only the response code, unlike the library's ResponseData, which joins all its
        // fields with "|".
        return Integer.toString(a);
    }
}
