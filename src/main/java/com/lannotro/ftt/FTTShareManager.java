/*
 * Opens Android share choosers for a file, an image, an image with text, or plain text, started
 * from FTTMainActivity.instance. For file shares, the path becomes a content URI through a
 * FileProvider under the configured authority, and read permission on that URI is granted to the
 * receiver. Each method returns true once the chooser is started. It returns false when the file
 * is missing or any exception is thrown.
 */
package com.lannotro.ftt;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FTTShareManager {

    /**
     * Must name a FileProvider authority declared for the app before files are shared;
     * getUriForFile throws for an unknown authority, and the method then returns false.
     */
    public String authority = "";

    public boolean ShareFile(String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Declaring any MIME type lets receivers of every kind appear in the chooser.
            intent.setType("*/*");

            File file = new File(filePath);
            // Checked first, so a missing file returns false without opening a chooser.
            if (!file.exists()) {
                return false;
            }
            // getUriForFile also throws when the file lies outside the provider's configured
            // paths, and the method then returns false.
            Uri contentUri = FileProvider.getUriForFile(FTTMainActivity.instance.getApplication(), authority, file);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // Lets the chosen app read the content URI it receives.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            FTTMainActivity.instance.startActivity(Intent.createChooser(intent, "Share file using"));
            return true;
        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }
        return false;
    }

    public boolean ShareImage(String imagePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            File file = new File(imagePath);
            if (!file.exists()) {
                return false;
            }
            Uri contentUri = FileProvider.getUriForFile(FTTMainActivity.instance.getApplication(), authority, file);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            FTTMainActivity.instance.startActivity(Intent.createChooser(intent, "Share image using"));
            return true;
        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }
        return false;
    }

    public boolean ShareImageWithText(String imagePath, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");

            File file = new File(imagePath);
            if (!file.exists()) {
                return false;
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
            Uri contentUri = FileProvider.getUriForFile(FTTMainActivity.instance.getApplication(), authority, file);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            FTTMainActivity.instance.startActivity(Intent.createChooser(intent, "Share image using"));
            return true;
        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs no file or provider; only a failure to start the chooser returns false.
     */
    public boolean ShareText(String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            FTTMainActivity.instance.startActivity(Intent.createChooser(intent, "Share using"));
            return true;
        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }
        return false;
    }
}
