// Stand-in for the support library's permission request helper (ActivityCompat): the callback
// interface that receives permission results.
package androidx.core.app;

/**
 * Only the callback interface exists here; the library class also has static helpers such as
 * requestPermissions.
 */
public final class ActivityCompat {
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
