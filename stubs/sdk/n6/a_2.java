// Stand-in for Kotlin's parameter null check (short name n6.a_2): a(value, name) throws
// NullPointerException naming the parameter when value is null.
package n6;

public final class a_2 {
    private a_2() {
    }

    public static void a(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
