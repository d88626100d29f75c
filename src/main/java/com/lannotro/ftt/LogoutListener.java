/*
 * Completion listener for the sign-out task; it ignores the result, whether success or failure.
 */
package com.lannotro.ftt;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class LogoutListener implements OnCompleteListener<Void> {
    @Override public final void onComplete(Task<Void> task) {

    }
}
