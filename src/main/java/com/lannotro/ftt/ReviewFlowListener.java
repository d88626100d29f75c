/*
 * Second step of the in-app review: once the ReviewInfo request completes, the ReviewInfo is
 * handed back to the same manager, together with the activity that asked for it.
 */
package com.lannotro.ftt;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * Launches the review flow for the activity once the review request succeeds. A failed request
 * does nothing.
 */
public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    /**
     * The same manager that produced the task must launch the flow, so it is kept here.
     */
    private final ReviewManager manager;
    private final Activity activity;

    public ReviewFlowListener(ReviewManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override public final void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // getResult is only read after isSuccessful, because on a failed task it throws; the
            // launch's own result is not observed.
            manager.launchReviewFlow(activity, task.getResult());
        }
    }
}
