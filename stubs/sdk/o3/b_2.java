// Stand-in for the licence verification library's LicenseChecker (short name o3.b_2); there is no licence
// server, and its stand-in always refuses. A request that cannot bind the licensing service (b), or that
// reaches whatever answers the bind (c, once connected), is answered NOT_LICENSED: the policy records it,
// and the callback (told only of an allowed licence) hears nothing.
// a = the bound service (null until connected), c = context, d = policy, f = package name,
// g = version code, i = requests waiting for the service.
package o3;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.util.LinkedList;
import java.util.Queue;

public final class b_2 implements ServiceConnection {
    public IBinder a;
    public final Context c;
    public final i_2 d;
    public final String f;
    public final String g;
    public final Queue<e_2> i = new LinkedList<>();

    public b_2(Context context, i_2 policy) {
        c = context;
        d = policy;
        f = context.getPackageName();
        String version = "";
        try {
            version = Integer.toString(context.getPackageManager().getPackageInfo(f, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.toString();
        }
        g = version;
    }

    /**
     * Answers every request NOT_LICENSED without asking the bound service and never calls the
     * callback, unlike the library's LicenseChecker, which sends the request to the licensing
     * service and reports the verified result to the callback.
     */
    public synchronized void b(e_2 request) {
        request.b.add(i_2.NOT_LICENSED);
        request.a.b(i_2.NOT_LICENSED);
    }

    public synchronized void c() {
        e_2 request;
        while ((request = i.poll()) != null) {
            b(request);
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        a = service;
        c();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        a = null;
    }
}
