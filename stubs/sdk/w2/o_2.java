// Stand-in for Play Core's service connection (short name w2.o_2), working on the main looper (a()):
// binds the review service on the first request and runs requests once it answers. e = pending
// requests' sources (guarded by f), k = requests made, b = its logger.
package w2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class o_2 implements ServiceConnection {
    public final Object f = new Object();
    public final Set<TaskCompletionSource> e = new HashSet<>();
    public final AtomicInteger k = new AtomicInteger();
    public final g_2 b;
    private final Context context;
    private final Intent intent;
    private final List<Runnable> waiting = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean bound;
    private boolean connected;
    IBinder service;

    public o_2(Context context, g_2 logger, Intent intent) {
        this.context = context;
        b = logger;
        this.intent = intent;
    }

    public Handler a() {
        return handler;
    }

    // On a(): runs the request now when connected, else once the bind answers; false if the bind is refused.
    boolean c(Runnable request) {
        if (connected) {
            request.run();
            return true;
        }
        if (!bound) {
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (!bound) {
                return false;
            }
        }
        waiting.add(request);
        return true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = binder;
        connected = true;
        List<Runnable> requests = new ArrayList<>(waiting);
        waiting.clear();
        requests.forEach(Runnable::run);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
