/*
 * Static facade that keeps a list of TextField records keyed by integer ids and drives their
 * Android edit views. Callers pass the id returned by AddTextfield to every other call. View
 * changes are posted with runOnUiThread, and those tasks run in posting order, so tasks posted
 * after AddTextfield see the editText that CreateTextFieldTask built. GetText is called directly,
 * so it falls back to the stored text while editText is still null. Typed input is filtered twice:
 * by the input connection wrapper and by the text watcher. keyboardShown is one flag for all
 * fields, set by ShowKeyboard, HideKeyboard and Visible.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.appcompat.widget.AppCompatEditText;

@SuppressWarnings("all")
public class FTTKeyboard {
    /**
     * Starts at 0 and only increases, so an id is not handed out again after its field is removed.
     */
    public static int nextId = 0;
    public static boolean keyboardShown = false;

    /**
     * AddTextfield creates the list on first use; findTextField treats null as no fields.
     */
    public static ArrayList < TextField > textFields = null;

    /**
     * Shared colour applied to a field's text on creation, on enable and by SetTextColour.
     */
    public static int textColour = Color.WHITE;

    /**
     * Accepts only ASCII letters, ASCII digits and space; for example, '-' and 'é' are rejected.
     */
    public static boolean isAllowedCharacter(Character character) {
        return character == ' ' || (character >= '0' && character <= '9') || (character >= 'A' && character <= 'Z') || (character >= 'a' && character <= 'z');
    }

    /**
     * Synchronized on the class, the same lock used by findTextField and by removal, so the list
     * and nextId change together. The returned id is nextId before the increment, so the first
     * call returns 0.
     */
    public static synchronized int AddTextfield(boolean allowAnyCharacter, boolean forceUpperCase) {
        FTTKeyboard.TextField textField = new FTTKeyboard.TextField(nextId, allowAnyCharacter, forceUpperCase);

        // The record is added to the list right after this post, so findTextField can find it
        // before its editText exists.
        FTTMainActivity.instance.runOnUiThread(new CreateTextFieldTask(textField));

        if (textFields == null)
            textFields = new ArrayList < TextField > ();

        textFields.add(textField);
        nextId++;
        return textField.id;
    }

    public static void EnableTextfield(final int id, final boolean enable, final boolean remove) {
        final FTTKeyboard.TextField textField = findTextField(id);
        if (textField == null)
            return;

        // enabled starts at -1, so the first call always proceeds. A later call that repeats the
        // current state with remove false returns here; for example, enabled 1 with enable true.
        if ((textField.enabled == 1 && enable && !remove) || (textField.enabled == 0 && !enable && !remove))
            return;

        // Updated on the calling thread before the view task runs, so an immediate second call
        // sees the new state.
        textField.enabled = enable ? 1 : 0;

        FTTMainActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                if (enable) {
                    textField.editText.setFocusable(true);
                    textField.editText.setVisibility(View.VISIBLE);
                    textField.editText.requestFocus();
                    textField.editText.setTextColor(textColour);
                    textField.editText.setFocusableInTouchMode(true);
                    textField.editText.setHint(textField.placeholder);
                    textField.editText.setCursorVisible(true); // Ensure cursor is visible
                    // Reapplies the pixel position and size stored by SetTextFieldPosition; posX
                    // and posY are 0 and layoutParams is null if that was never called.
                    textField.editText.setX(textField.posX);
                    textField.editText.setY(textField.posY);
                    if (textField.layoutParams != null)
                        textField.editText.setLayoutParams(textField.layoutParams);
                } else {
                    // Hiding keeps the text; the colour becomes transparent and the hint is
                    // cleared, and the placeholder field still holds the hint for the next enable.
                    textField.editText.setVisibility(View.INVISIBLE);
                    textField.editText.setTextColor(Color.TRANSPARENT);
                    textField.editText.setHint("");
                    textField.editText.setCursorVisible(false); // Hide cursor
                }

                if (remove) {
                    // Removal happens after the show or hide above, under the same class lock as
                    // AddTextfield and findTextField.
                    synchronized (FTTKeyboard.class) {
                        for (int i = 0; i < textFields.size(); i++) {
                            if (textFields.get(i).id == id) {
                                textFields.remove(i);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the view's live text once the view exists. Before that it returns the value last
     * given to SetText, or null if there was none. An unknown id also gives null.
     */
    public static String GetText(int id) {
        FTTKeyboard.TextField textField = findTextField(id);
        if (textField != null) {
            if (textField.editText == null)
                return textField.text;
            else {
                Editable text = textField.editText.getText();
                if (text != null) {
                    return text.toString();
                }
            }
        }
        return null;
    }

    /**
     * Gives 0 for an unknown id or a null text.
     */
    public static int GetTextLength(int id) {
        String text = GetText(id);
        if (text != null)
            return text.length();
        else
            return 0;
    }

    public static void HideKeyboard(final int id) {
        final FTTMainActivity activity = FTTMainActivity.instance;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                FTTKeyboard.TextField edit = findTextField(id);

                // keyboardShown is cleared only when the id is found.
                if (edit != null) {
                    InputMethodManager mgr = (InputMethodManager) FTTMainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(edit.editText.getWindowToken(), 0);
                    edit.editText.clearFocus();
                    keyboardShown = false;
                }
            }
        });
    }

    public static boolean InvalidCharacterEntered(int id) {
        FTTKeyboard.TextField textField = findTextField(id);
        // Unknown ids give false; a known id reports the flag whichever field set it.
        if (textField != null) {
            return TextField.invalidCharacterEntered;
        }

        return false;
    }

    public static void ResetInvalidCharacterEntered(int id) {
        FTTKeyboard.TextField textField = findTextField(id);
        // The flag is cleared only when the id is known.
        if (textField != null) {
            TextField.invalidCharacterEntered = false;
        }
    }

    public static void SetFontSize(final int id, final int fontSize) {
        FTTMainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextField textField = findTextField(id);

                if (textField != null) {
                    // fontSize is scaled by density and applied in pixels; 16 at density 3.0 gives
                    // 48 px.
                    textField.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * FTTMainActivity.instance.getApplicationContext().getResources().getDisplayMetrics().density);
                }
            }
        });
    }

    public static void SetMaximumCharacters(final int id, final int maxCharacters) {
        FTTMainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputFilter[] fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter(maxCharacters);
                TextField textField = findTextField(id);

                if (textField != null) {
                    // setFilters replaces any existing filters on the view with this single
                    // LengthFilter, which cuts insertions beyond maxCharacters.
                    textField.editText.setFilters(fArray);
                }
            }
        });
    }

    public static void SetPlaceHolderText(final int id, final String placeholder) {
        FTTMainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextField textField = findTextField(id);

                if (textField != null) {
                    // The placeholder is stored so that EnableTextfield can restore the hint after
                    // disabling clears it.
                    textField.placeholder = placeholder;
                    textField.editText.setHint(placeholder);
                    textField.editText.setHintTextColor(Color.GRAY);
                }
            }
        });
    }

    public static void SetText(int id, final String text) {
        final FTTKeyboard.TextField textField = findTextField(id);

        if (textField != null) {
            // The text is stored at once so GetText can return it before the view exists. The
            // view's setText also runs the text watcher, so upper-casing and filtering apply to
            // it, and the cursor is then moved to the end.
            textField.text = text;
            FTTMainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textField.editText.setText(text, TextView.BufferType.NORMAL);
                    textField.editText.setSelection(textField.editText.getText().length());
                }
            });
        }
    }

    public static void SetTextColour(int id, int colour) {
        // The shared colour changes even when the id is unknown, so later enabled or newly created
        // fields also use it.
        textColour = colour;

        final FTTKeyboard.TextField textField = findTextField(id);

        if (textField != null) {
            FTTMainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textField.editText.setTextColor(textColour);
                }
            });
        }
    }

    public static void SetTextFieldPosition(final int id, final int x, final int y, final int width, final int height) {
        FTTMainActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                FTTKeyboard.TextField edit = findTextField(id);
                if (edit != null) {
                    final FTTMainActivity activity = FTTMainActivity.instance;
                    DisplayMetrics displayMetrics = new DisplayMetrics();

                    activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                    int screenWidthPixels = displayMetrics.widthPixels;
                    int screenHeightPixels = displayMetrics.heightPixels;

                    // Scales from viewport units to real screen pixels. For example, a viewport
                    // 1280 wide on a 2560-pixel screen gives a scale of 2.0, so x = 100 becomes
                    // 200 px.
                    float xScreenScale = (float) screenWidthPixels / FTTMainActivity.viewportWidth;
                    float yScreenScale = (float) screenHeightPixels / FTTMainActivity.viewportHeight;

                    edit.posX = x * xScreenScale;
                    edit.posY = y * yScreenScale;

                    edit.editText.setX(edit.posX);
                    edit.editText.setY(edit.posY);

                    // The casts truncate, so a scaled width of 150.9 becomes 150 px.
                    int widthPixels = (int) (width * xScreenScale);
                    int heightPixels = (int) (height * yScreenScale);

                    // The view's own params object is kept after it is resized, so EnableTextfield
                    // can apply it again later.
                    edit.layoutParams = edit.editText.getLayoutParams();
                    edit.layoutParams.width = widthPixels;
                    edit.layoutParams.height = heightPixels;
                    edit.editText.setLayoutParams(edit.layoutParams);
                }
            }
        });

    }

    public static void ShowKeyboard(final int id) {
        final FTTMainActivity activity = FTTMainActivity.instance;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                FTTKeyboard.TextField edit = findTextField(id);

                if (edit != null) {
                    InputMethodManager mgr = (InputMethodManager) FTTMainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);

                    edit.editText.setVisibility(View.VISIBLE);
                    edit.editText.requestFocus();
                    // keyboardShown becomes true after this request whatever the IME does with it.
                    mgr.showSoftInput(edit.editText, InputMethodManager.SHOW_IMPLICIT);
                    keyboardShown = true;
                }
            }
        });
    }

    public static void ToggleKeyboard(int id) {
        // Decides from the cached flag, not from a measurement; Visible is the call that measures.
        if (keyboardShown)
            HideKeyboard(id);
        else
            ShowKeyboard(id);
    }

    public static boolean Visible() {
        Rect visibleFrame = new Rect();

        final FTTMainActivity activity = FTTMainActivity.instance;

        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

        // The keyboard counts as shown when the visible frame's bottom is more than 100 px above
        // screenSize. With screenSize 2400, bottom 1500 gives true and bottom 2350 gives false.
        // The comparison uses screenSize as it was before the refresh posted below runs.
        if (visibleFrame.bottom < activity.screenSize - 100)
            keyboardShown = true;
        else
            keyboardShown = false;

        // Refresh the activity's screen size on the UI thread
        activity.runOnUiThread(new Runnable() {
            public void run() {
                FTTMainActivity.instance.updateScreenSize();
            }
        });

        return keyboardShown;
    }

    /**
     * Linear scan by id under the class lock; returns null for an unknown id or before the first
     * AddTextfield.
     */
    public static synchronized FTTKeyboard.TextField findTextField(int textFieldId) {
        if (textFields != null) {
            for (int i = 0; i < textFields.size(); i++) {
                FTTKeyboard.TextField textField = textFields.get(i);

                if (textField.id == textFieldId)
                    return textField;
            }
        }

        return null;
    }
    
    public FTTKeyboard() {
        // Throwing null raises a NullPointerException, so the class is used only through its
        // static members.
        throw null;
    }

    /**
     * invalidCharacterEntered is static, so it is shared by all fields and each new field clears
     * it.
     */
    public static final class TextField {
        public int id;
        /**
         * -1 means never enabled or disabled, 1 means enabled and 0 means disabled.
         */
        public int enabled = -1;
        /**
         * The last value passed to SetText.
         */
        public String text;
        public String placeholder;
        public boolean allowAnyCharacter;
        public boolean forceUpperCase;
        /**
         * Screen-pixel position from SetTextFieldPosition, applied again on enable.
         */
        public float posX;
        public float posY;
        public ViewGroup.LayoutParams layoutParams;

        public TextFieldView editText;

        public static boolean invalidCharacterEntered;

        public TextField(int id, boolean allowAnyCharacter, boolean forceUpperCase) {
            this.id = id;
            this.allowAnyCharacter = allowAnyCharacter;
            this.forceUpperCase = forceUpperCase;
            invalidCharacterEntered = false;

            this.layoutParams = null;
        }

        /**
         * An inner class, so its input connection can read the owning field's allowAnyCharacter.
         */
        public final class TextFieldView extends AppCompatEditText {
            public TextFieldView( FTTMainActivity activity ) {
                super(activity, null);
            }

            @Override
            public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
                final InputConnection ic = super.onCreateInputConnection(outAttrs);

                // Wrapping the IME connection filters keyboard input before it reaches the editor;
                // the text watcher filters again afterwards.
                return new FilteringInputConnection(ic);
            }

            public final class FilteringInputConnection extends InputConnectionWrapper {
                public FilteringInputConnection( InputConnection ic ) {
                    super(ic, true);
                }

                @Override
                public final boolean commitText(CharSequence text, int newCursorPosition) {
                    if (allowAnyCharacter) {
                        return super.commitText(text, newCursorPosition);
                    }

                    StringBuilder filteredString = new StringBuilder();

                    for (int i = 0; i < text.length(); i++) {
                        Character character = text.charAt(i);

                        if (isAllowedCharacter(character))
                            filteredString.append(character);
                        else
                            TextField.invalidCharacterEntered = true;
                    }

                    // Disallowed characters are dropped. If nothing is left, nothing is committed
                    // and false is returned.
                    if (filteredString.length() > 0)
                        return super.commitText(filteredString, newCursorPosition);
                    else
                        return false;
                }

                @Override
                public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
                    // A one-character delete before the cursor becomes a DEL key down and up pair,
                    // and the up event is sent only if the down event returned true. Other deletes
                    // pass through unchanged.
                    if (beforeLength == 1 && afterLength == 0) {
                        // backspace
                        return super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    }

                    return super.deleteSurroundingText(beforeLength, afterLength);
                }

                @Override
                public final boolean sendKeyEvent(KeyEvent event) {
                    return super.sendKeyEvent(event);
                }

                @Override
                public final boolean setComposingText(CharSequence text, int newCursorPosition) {
                    if (allowAnyCharacter) {
                        return super.setComposingText(text, newCursorPosition);
                    }

                    StringBuilder filteredString = new StringBuilder();

                    for (int i = 0; i < text.length(); i++) {
                        Character character = text.charAt(i);

                        if (isAllowedCharacter(character))
                            filteredString.append(character);
                        else
                            TextField.invalidCharacterEntered = true;
                    }

                    if (filteredString.length() > 0)
                        return super.setComposingText(filteredString, newCursorPosition);
                    else
                        return super.setComposingText(text, newCursorPosition);
                }
            }
        }
    }
}
