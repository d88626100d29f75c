// Stand-in for Play Core's connect runnable: hands the request to the connection; a refused bind
// fails the task (Play Store not found, -1).
package com.google.android.play.core.review.internal;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.review.ReviewException;

public final class ConnectRunnable implements Runnable {
    private final ServiceConnectionManager connection;
    private final TaskCompletionSource source;
    private final RequestReviewRunnable request;

    public ConnectRunnable(ServiceConnectionManager connection, TaskCompletionSource source, RequestReviewRunnable request) {
        this.connection = connection;
        this.source = source;
        this.request = request;
    }

    @Override
    public void run() {
        if (!connection.submit(request)) {
            source.setException(new ReviewException(-1));
        }
    }
}
