// Stand-in for Play Core's remote review request: asks the bound review service for a ReviewInfo for
// the package; a binder that is no review service fails the task (internal error, -100).
package com.google.android.play.core.review.internal;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewService;

public final class RequestReviewRunnable implements Runnable {
    private final ReviewServiceClient client;
    private final TaskCompletionSource failure;
    private final TaskCompletionSource result;

    public RequestReviewRunnable(ReviewServiceClient client, TaskCompletionSource failure, TaskCompletionSource result) {
        this.client = client;
        this.failure = failure;
        this.result = result;
    }

    @Override
    public void run() {
        if (client.connection.service instanceof ReviewService.Local) {
            result.setResult(((ReviewService.Local) client.connection.service).requestReviewFlow(client.packageName));
        } else {
            failure.setException(new ReviewException(-100));
        }
    }
}
