/*
 * When a touch reaches the view this listener is set on, asks the input method service to hide the
 * soft keyboard for that view's window.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

@SuppressWarnings("all")
public final class HideKeyboardOnTouchListener implements View.OnTouchListener {
    public final CreateTextFieldTask task;

    public HideKeyboardOnTouchListener( CreateTextFieldTask task ) {
        this.task = task;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        InputMethodManager inputManager = (InputMethodManager) FTTMainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Returning false leaves the touch unconsumed, so normal touch handling continues.
        return false;
    }
}
