// Stand-in for Play Core's ReviewManager: holds the review service client and launches
// the review flow that a ReviewInfo from ReviewService stands for (counted in ReviewService.flowsShown;
// the store's card closes at once, so the flow completes).
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.internal.ReviewServiceClient;

public final class ReviewManager {
    public final ReviewServiceClient client;

    public ReviewManager(ReviewServiceClient client) {
        this.client = client;
    }

    /**
     * Ignores both arguments and shows nothing; the returned task is already complete, unlike the
     * library's, which completes only when the flow ends.
     */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        synchronized (ReviewService.class) {
            ReviewService.flowsShown++;
        }
        return Tasks.forResult(null);
    }
}
