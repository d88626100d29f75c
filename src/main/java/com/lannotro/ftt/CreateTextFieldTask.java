/*
 * Builds the on-screen edit view for one FTTKeyboard.TextField on the UI thread, styles it as a
 * single-line field without suggestions, and adds it to the activity at zero size so that later
 * FTTKeyboard position and enable calls can size and show it. A focus listener asks for focus
 * again after a delay. A text watcher upper-cases the text when forceUpperCase is set, and it
 * strips characters that isAllowedCharacter rejects unless allowAnyCharacter is set, raising the
 * shared invalid-character flag.
 */
package com.lannotro.ftt;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

@SuppressWarnings("all")
public final class CreateTextFieldTask implements Runnable {
    public final FTTKeyboard.TextField textField;

    public CreateTextFieldTask(FTTKeyboard.TextField textField) {
        this.textField = textField;
    }

    @Override
    public final void run() {
        final FTTMainActivity activity = FTTMainActivity.instance;
        
        // CreateTextField run on UI thread
        activity.getWindow().getDecorView().setOnTouchListener(new HideKeyboardOnTouchListener(this));
        this.textField.editText = this.textField.new TextFieldView(activity);
        this.textField.editText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.textField.editText.setSingleLine();
        this.textField.editText.setTextColor(FTTKeyboard.textColour);
        this.textField.editText.setPadding(0, 0, 0, 0);
        this.textField.editText.setBackgroundColor(Color.TRANSPARENT);
        this.textField.editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        this.textField.editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        this.textField.editText.setVisibility(View.VISIBLE);

        // The 0×0 layout params give the view no size until SetTextFieldPosition or
        // EnableTextfield applies stored params.
        activity.addContentView(this.textField.editText, new ViewGroup.LayoutParams(0, 0));

        // The text size is 20 times the display density, given in pixels; at density 2.0 this is
        // 40 px. SetFontSize uses the same formula.
        this.textField.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0F * activity.getApplicationContext().getResources().getDisplayMetrics().density);
        this.textField.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus is requested again 200 ms later, and FocusRequestRunnable acts only if
                    // the view has lost focus by then.
                    v.postDelayed(new FocusRequestRunnable(v), 200);
                    textField.editText.setActivated(true);
                    textField.editText.setPressed(true);
                    textField.editText.setCursorVisible(true);
                }

            }
        });
        this.textField.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!textField.forceUpperCase) {
                    return;
                }

                if (s.length() == 0) {
                    return;
                }

                // The cursor is captured before setText resets the selection, and it is restored
                // only if it still fits the new text. For example, "abc" with the cursor at 2
                // becomes "ABC" with the cursor at 2. The setText call fires this watcher again,
                // but that pass finds the text already upper-case and stops.
                final int selectionStart = textField.editText.getSelectionStart();
                final String text = s.toString().toUpperCase();

                if (text.length() > 0 && !s.toString().equals(text)) {
                    textField.editText.setText(text);
                    Editable editable = textField.editText.getText();
                    if (editable != null && selectionStart >= 0 && selectionStart <= editable.length()) {
                        textField.editText.setSelection(selectionStart);
                    }
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {
                if (textField.allowAnyCharacter) {
                    return;
                }

                // Only allowed characters are kept; for example, "a-b" becomes "ab" and the
                // invalid-character flag is set.
                StringBuilder filteredString = new StringBuilder();

                for (int i = 0; i < s.length(); i++) {
                    Character character = s.charAt(i);

                    boolean usable = true;

                    if (!textField.allowAnyCharacter && !FTTKeyboard.isAllowedCharacter(character)) {
                        usable = false;
                        FTTKeyboard.TextField.invalidCharacterEntered = true;
                    }

                    if (usable)
                        filteredString.append(character);
                }

                // The text is rewritten only when something was removed. Clear and append fire
                // this watcher again, and those nested passes find nothing to remove, so they
                // stop.
                if (!s.toString().equals(filteredString.toString())) {
                    s.clear();
                    s.append(filteredString);
                }
            }
        });
    }
}
