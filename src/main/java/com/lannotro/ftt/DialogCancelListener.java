/*
 * Click handler that reports button 0 to native code through FTTJNI.NativeDialogButton.
 */
package com.lannotro.ftt;

import android.view.View;

public final class DialogCancelListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        FTTJNI.NativeDialogButton(0);
    }
}
