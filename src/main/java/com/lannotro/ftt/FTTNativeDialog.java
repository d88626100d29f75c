/*
 * Builds a three-button dialog from a layout named by resource ids, fills in title, text and
 * button labels, and shows it on the UI thread; DialogCancelListener and DialogShowTask handle the
 * buttons.
 */
package com.lannotro.ftt;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The engine's native dialog. The app's subclass picks the layout; the first two buttons report 0
 * and leave the dialog up, the third reports 2 and closes it.
 */
public class FTTNativeDialog {
	/**
	 * Empty here; all the layout work is in the static overload below.
	 */
	public void ShowNativeDialog(String sTitle, String sButton1, String sButton2, String sButton3, String sTextLines) {
	}

	public static void ShowNativeDialog(String sTitle, String sButton1, String sButton2, String sButton3, String sTextLines, int layoutId, int textViewId, int button1Id, int button2Id, int button3Id) {
		FTTMainActivity activity = FTTMainActivity.instance;
		// Inflated with a null parent, so the layout root's own layout params are ignored; the
		// view is then placed in the builder.
		View view = activity.getLayoutInflater().inflate(layoutId, null);

		((TextView) view.findViewById(textViewId)).setText(sTextLines);

		Button button1 = view.findViewById(button1Id);
		button1.setText(sButton1);
		// Each of the first two buttons gets its own DialogCancelListener instance.
		button1.setOnClickListener(new DialogCancelListener());

		Button button2 = view.findViewById(button2Id);
		button2.setText(sButton2);
		button2.setOnClickListener(new DialogCancelListener());

		Button button3 = view.findViewById(button3Id);
		// Button 3 gets no listener here; DialogShowTask receives it together with the builder.
		button3.setText(sButton3);

		// setCancelable(false) means back presses and outside taps do not close the dialog; only a
		// button does.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(sTitle).setView(view).setCancelable(false);
		// The view is inflated and filled on the calling thread; only creating and showing the
		// dialog is posted to the UI thread.
		activity.runOnUiThread(new DialogShowTask(builder, button3));
	}
}
