// Stand-in for Play Core's request completion listener: drops the request's source from the
// connection's pending set.
package com.google.android.play.core.review.internal;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RemovePendingSourceListener implements OnCompleteListener {
    private final ServiceConnectionManager connection;
    private final TaskCompletionSource source;

    public RemovePendingSourceListener(ServiceConnectionManager connection, TaskCompletionSource source) {
        this.connection = connection;
        this.source = source;
    }

    @Override
    public void onComplete(Task task) {
        synchronized (connection.lock) {
            connection.pendingSources.remove(source);
        }
    }
}
