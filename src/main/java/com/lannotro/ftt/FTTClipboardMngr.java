/*
 * Static helpers over one shared ClipboardManager, which must be assigned before any call. getText
 * returns the first item of a plain-text primary clip coerced to text, or null.
 */
package com.lannotro.ftt;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;

public class FTTClipboardMngr {

    /**
     * Every method dereferences this field, so it must be set before use.
     */
    public static ClipboardManager clipboard;

    public FTTClipboardMngr()
    {
        throw null;
    }

    public static boolean haveText() {
        return clipboard.hasText();
    }

    public static String getText() 
    {
        String clipText = null;

        // Returns null when there is no primary clip or its MIME type is not plain text.
        if (clipboard.hasPrimaryClip())
        {
            ClipDescription description = clipboard.getPrimaryClipDescription();
            if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
            {
                ClipData clip = clipboard.getPrimaryClip();
                clipText = clip.getItemAt(0).coerceToText(FTTMainActivity.instance.getApplicationContext()).toString();
            }
        }

        return clipText;
    }

    /** Returns the description of the primary clip, or null if the clipboard has no clip.
     */
    public static String getPngData() {
        String clipText = null;
        if (clipboard.hasPrimaryClip())
        {
            ClipDescription description = clipboard.getPrimaryClipDescription();             
          
            FTTMainActivity.instance.getApplicationContext().getContentResolver();

            clipboard.getPrimaryClip().getItemAt(0);

            clipText = description.toString();
        }

        return clipText;
    }


    public static void setText(String clipText)
    {
        clipboard.setText(clipText);
    }
}
