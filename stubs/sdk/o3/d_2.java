// Stand-in for the licence verification library's LicenseCheckerCallback (short name o3.d_2): told
// only when access is allowed (response, server signature, request id).
package o3;

public interface d_2 {
    void a(h_2 response, String signature, int id);
}
