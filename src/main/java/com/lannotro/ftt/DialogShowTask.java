/*
 * Creates the dialog from a builder, attaches a DialogDismissListener for it to the given button,
 * and shows it.
 */
package com.lannotro.ftt;

import android.app.AlertDialog;
import android.widget.Button;

public final class DialogShowTask implements Runnable {
    public final AlertDialog.Builder builder;
    public final Button button;

    public DialogShowTask(AlertDialog.Builder builder, Button button) {
        this.builder = builder;
        this.button = button;
    }

    @Override
    public final void run() {
        AlertDialog dialog = this.builder.create();
        // The listener needs the created dialog, so it can only be attached after create().
        this.button.setOnClickListener(new DialogDismissListener(dialog));
        dialog.show();
    }
}
