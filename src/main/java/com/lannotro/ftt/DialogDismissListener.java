/*
 * Click handler that reports button 2 to native code and then dismisses the dialog it was built
 * with.
 */
package com.lannotro.ftt;

import android.app.AlertDialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    /**
     * DialogShowTask passes in the dialog it has just created.
     */
    public final AlertDialog dialog;

    public DialogDismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        FTTJNI.NativeDialogButton(2);
        this.dialog.dismiss();
    }
}
