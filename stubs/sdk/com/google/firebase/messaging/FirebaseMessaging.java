// Stand-in for Firebase Messaging: getToken answers on the main looper with this install's token,
// made once per process (no server). Knob: a test sets nextTokenError to make the next fetch fail.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    public static Exception nextTokenError;
    private String token;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Exception error = nextTokenError;
                nextTokenError = null;
                if (error != null) {
                    source.setException(error);
                    return;
                }
                if (token == null) {
                    token = UUID.randomUUID().toString().replace("-", "");
                }
                source.setResult(token);
            }
        });
        return source.getTask();
    }
}
