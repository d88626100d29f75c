/*
 * Shows the dialog through the static base method, using this app's terms-of-service layout, text
 * view and three buttons.
 */
package com.lannotro.smp;

import com.lannotro.ftt.FTTNativeDialog;

public class NativeDialog extends FTTNativeDialog {

	@Override
	public void ShowNativeDialog(String sTitle, String sButton1, String sButton2, String sButton3, String sTextLines) {
		FTTNativeDialog.ShowNativeDialog(sTitle, sButton1, sButton2, sButton3, sTextLines, R.layout.terms_of_service, R.id.textViewWithScroll, R.id.TOSbutton1, R.id.TOSbutton2, R.id.TOSbutton3);
	}
	
}
