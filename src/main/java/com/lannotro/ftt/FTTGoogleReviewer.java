/*
 * Starts the Play in-app review flow by working the review client's service connection directly.
 * If the client has no connection, the request fails at once with a ReviewException. Otherwise the
 * request is registered as pending, a connect runnable is posted to the connection's handler, and
 * the resulting task goes to ReviewFlowListener with the manager and activity.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.internal.ConnectRunnable;
import com.google.android.play.core.review.internal.PlayCoreLogger;
import com.google.android.play.core.review.internal.RemovePendingSourceListener;
import com.google.android.play.core.review.internal.RequestReviewRunnable;
import com.google.android.play.core.review.internal.ReviewServiceClient;
import com.google.android.play.core.review.internal.ServiceConnectionManager;

public class FTTGoogleReviewer{
    public static void DisplayReview(){
        // Needs FTTMainActivity.instance; the activity itself is used as the context when the
        // application context is null.
        Activity activity = FTTMainActivity.instance;

        Context applicationContext = activity.getApplicationContext();
        if (applicationContext == null)
        {
            applicationContext = activity;
        }

        ReviewManager manager = new ReviewManager(new ReviewServiceClient(applicationContext));

        // request the review flow from the Play Store service
        ReviewServiceClient reviewService = manager.client;
        PlayCoreLogger logger = ReviewServiceClient.logger;
        logger.info("requestInAppReview (%s)", reviewService.packageName);
        Task request;
        // Without a connection no service is contacted: the task is a failure carrying code -1,
        // logged only when PlayCore error logging is enabled.
        if (reviewService.connection == null)
        {
            Object[] args = new Object[0];
            if (Log.isLoggable("PlayCore", Log.ERROR))
            {
                Log.e("PlayCore", PlayCoreLogger.format(logger.tag, "Play Store app is either not installed or not the official version", args));
            }
            request = Tasks.forException(new ReviewException(-1));
        }
        else
        {
            TaskCompletionSource source = new TaskCompletionSource<>();
            ServiceConnectionManager serviceConnection = reviewService.connection;
            RequestReviewRunnable remoteRequest = new RequestReviewRunnable(reviewService, source, source);
            // Registering the source under the lock lets the connection track it as pending; the
            // listener removes it again once the task completes, whatever the outcome.
            synchronized (serviceConnection.lock)
            {
                serviceConnection.pendingSources.add(source);
                source.getTask().addOnCompleteListener(new RemovePendingSourceListener(serviceConnection, source));
            }
            synchronized (serviceConnection.lock)
            {
                // getAndIncrement counts this request; a count that was already above zero only
                // adds a debug log, and the connect runnable is posted either way.
                if (serviceConnection.requestCount.getAndIncrement() > 0)
                {
                    PlayCoreLogger connectionLogger = serviceConnection.logger;
                    Object[] args = new Object[0];
                    if (Log.isLoggable("PlayCore", Log.DEBUG))
                    {
                        Log.d("PlayCore", PlayCoreLogger.format(connectionLogger.tag, "Already connected to the service.", args));
                    }
                }
            }
            ConnectRunnable connectRunnable = new ConnectRunnable(serviceConnection, source, remoteRequest);
            serviceConnection.getHandler().post(connectRunnable);
            request = source.getTask();
        }

        // Both branches reach here, so the listener gets either the immediate failure or the later
        // service result.
        request.addOnCompleteListener(new ReviewFlowListener(manager, activity));
    }
}
