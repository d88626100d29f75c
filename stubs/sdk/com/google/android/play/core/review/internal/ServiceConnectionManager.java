// Stand-in for Play Core's service connection, working on the main looper (getHandler()): binds the
// review service on the first request and runs requests once it answers.
package com.google.android.play.core.review.internal;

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

public final class ServiceConnectionManager implements ServiceConnection {
    public final Object lock = new Object();
    public final Set<TaskCompletionSource> pendingSources = new HashSet<>();
    public final AtomicInteger requestCount = new AtomicInteger();
    public final PlayCoreLogger logger;
    private final Context context;
    private final Intent intent;
    private final List<Runnable> waiting = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean bound;
    private boolean connected;
    IBinder service;

    public ServiceConnectionManager(Context context, PlayCoreLogger logger, Intent intent) {
        this.context = context;
        this.logger = logger;
        this.intent = intent;
    }

    public Handler getHandler() {
        return handler;
    }

    // On getHandler(): runs the request now when connected, else once the bind answers; false if the bind is refused.
    boolean submit(Runnable request) {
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
