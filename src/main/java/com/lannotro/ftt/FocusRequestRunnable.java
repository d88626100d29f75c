/*
 * Asks for focus for the stored view when run, unless it already has focus.
 */
package com.lannotro.ftt;

import android.view.View;

@SuppressWarnings("all")
public final class FocusRequestRunnable implements Runnable {
    public final View view;

    public FocusRequestRunnable( View view ) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (!view.hasFocus()) {
            view.requestFocus();
        }
    }
}
