// Stand-in for the support library's permission request helper (ActivityCompat): the callback
// interface that receives permission results.
package permissions;

public final class PermissionRequester {
    public interface ResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
