/*
 * Checks that a named entry in the app's installed APKs has an expected size and CRC. The path
 * list is the base APK followed by any split APKs, and each is opened as a zip so its entry
 * metadata can be compared. Any mismatch returns false at once. The application comes from
 * FTTMainActivity.instance, which must already be set.
 */
package com.lannotro.ftt;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class ApkEntryVerifier {
    public static boolean verifyEntry(String entryName, int size, long crc) {
        Context application = FTTMainActivity.instance.getApplication();
        // Without splits the array is just the base path; otherwise it is sized for the splits
        // plus one and filled below, base first.
        String[] apkPaths = (application.getApplicationInfo().splitSourceDirs == null || application.getApplicationInfo().splitSourceDirs.length == 0) ? new String[]{application.getApplicationInfo().sourceDir} : new String[application.getApplicationInfo().splitSourceDirs.length + 1];
        if (!(application.getApplicationInfo().splitSourceDirs == null || application.getApplicationInfo().splitSourceDirs.length == 0)) {
            apkPaths[0] = application.getApplicationInfo().sourceDir;
            System.arraycopy(application.getApplicationInfo().splitSourceDirs, 0, apkPaths, 1, application.getApplicationInfo().splitSourceDirs.length);
        }
        int pathCount = apkPaths.length;
        boolean entryExists = false;
        boolean ioException = false;
        for (int index = 0; index < pathCount; index++) {
            String apkPath = apkPaths[index];
            ZipFile archiveFile = null;
            try {
                // An unreadable APK is recorded, not fatal.
                archiveFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
            } catch (IOException e) {
                e.toString();
                // This flag later makes the method return true even when no readable archive held
                // the entry.
                ioException = true;
            }
            if (archiveFile != null) {
                try {
                    ZipEntry entry = archiveFile.getEntry(entryName);
                    if (entry != null) {
                        // A zero expected size rejects any entry that is found; with size zero,
                        // only an absent entry passes.
                        if (size == 0) {
                            return false;
                        }
                        if (size != entry.getSize()) {
                            return false;
                        }
                        // Passing 0 as crc skips the CRC comparison, so the check is on size
                        // alone.
                        if (crc != 0 && crc != entry.getCrc()) {
                            return false;
                        }
                        entryExists = true;
                    }
                } finally {
                    try {
                        archiveFile.close();
                    } catch (IOException e) {
                        e.toString();
                    }
                }
            }
        }
        // True when the entry matched, an archive failed to open, size is zero, or the name
        // contains ".so". For example, a missing "x.so" with size 100 passes, while a missing
        // "a.dex" with size 100 in readable archives fails.
        return size == 0 || entryExists || ioException || entryName.contains(".so");
    }

    public ApkEntryVerifier() {
        throw null;
    }
}
