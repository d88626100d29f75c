package com.lannotro.ftt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewManager;

public class FTTGoogleReviewer{
    /**
     * Requires FTTMainActivity.instance to be set. Uses the activity itself as context when there
     * is no application context.
     */
    public static void DisplayReview(){
        Activity activity = FTTMainActivity.instance;

        Context applicationContext = activity.getApplicationContext();
        if (applicationContext == null)
        {
            applicationContext = activity;
        }

        ReviewManager manager = new ReviewManager(new v2.a_2(applicationContext));

        // request the review flow from the Play Store service
        v2.a_2 reviewService = manager.a;
        w2.g_2 logger = v2.a_2.c;
        logger.a("requestInAppReview (%s)", reviewService.b);
        Task request;
        // Here the task fails immediately instead of being sent. The listener at the end is still
        // attached, so it sees this failure too.
        if (reviewService.a == null)
        {
            Object[] args = new Object[0];
            if (Log.isLoggable("PlayCore", Log.ERROR))
            {
                Log.e("PlayCore", w2.g_2.b(logger.a, "Play Store app is either not installed or not the official version", args));
            }
            request = Tasks.forException(new ReviewException(-1));
        }
        else
        {
            TaskCompletionSource source = new TaskCompletionSource<>();
            w2.o_2 serviceConnection = reviewService.a;
            w2.m_2 remoteRequest = new w2.m_2(reviewService, source, source);
            // The source is registered, and its completion listener attached, under the lock
            // before connectRunnable is posted.
            synchronized (serviceConnection.f)
            {
                serviceConnection.e.add(source);
                source.getTask().addOnCompleteListener(new r0.f_2(serviceConnection, source));
            }
            synchronized (serviceConnection.f)
            {
                // Only logs; the counter is incremented whether or not this branch runs.
                if (serviceConnection.k.getAndIncrement() > 0)
                {
                    w2.g_2 connectionLogger = serviceConnection.b;
                    Object[] args = new Object[0];
                    if (Log.isLoggable("PlayCore", Log.DEBUG))
                    {
                        Log.d("PlayCore", w2.g_2.b(connectionLogger.a, "Already connected to the service.", args));
                    }
                }
            }
            w2.j_2 connectRunnable = new w2.j_2(serviceConnection, source, remoteRequest);
            serviceConnection.a().post(connectRunnable);
            request = source.getTask();
        }

        // Both branches reach this point, so the listener is attached exactly once, to either the
        // failed or the pending task.
        request.addOnCompleteListener(new ReviewFlowListener(manager, activity));
    }
}
