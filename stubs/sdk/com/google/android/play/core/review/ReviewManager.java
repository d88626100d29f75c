// Stand-in for Play Core's ReviewManager: holds the review service (a) and launches
// the review flow that a ReviewInfo from ReviewService stands for (counted in ReviewService.flowsShown;
// the store's card closes at once, so the flow completes).
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManager {
    public final v2.a_2 a;

    public ReviewManager(v2.a_2 service) {
        a = service;
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        synchronized (ReviewService.class) {
            ReviewService.flowsShown++;
        }
        return Tasks.forResult(null);
    }
}
