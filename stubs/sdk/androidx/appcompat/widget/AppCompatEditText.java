// Stand-in for the support library's edit text (AppCompatEditText), which the project's text
// fields extend: a plain EditText.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Only this constructor exists here; the library class also has one- and three-argument
 * constructors.
 */
public class AppCompatEditText extends EditText {
    public AppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
