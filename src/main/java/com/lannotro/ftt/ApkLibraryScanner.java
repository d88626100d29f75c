/*
 * Builds a comma-separated list of every entry under "lib/" in the app's base and split APKs. The
 * list is cached in a static field, so only the first call opens any archive. The application
 * comes from FTTMainActivity.instance.
 */
package com.lannotro.ftt;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class ApkLibraryScanner {
    /**
     * Null means not yet computed; once assigned, the value is never rebuilt, even if it stays
     * empty.
     */
    public static String libraryPaths;

    public static String getNativeLibraryPaths() {
        if (libraryPaths == null) {
            // Assigned before scanning, which also marks the cache as filled for later calls.
            libraryPaths = "";
            Context application = FTTMainActivity.instance.getApplication();
            String[] apkPaths = (application.getApplicationInfo().splitSourceDirs == null || application.getApplicationInfo().splitSourceDirs.length == 0) ? new String[]{application.getApplicationInfo().sourceDir} : new String[application.getApplicationInfo().splitSourceDirs.length + 1];
            if (!(application.getApplicationInfo().splitSourceDirs == null || application.getApplicationInfo().splitSourceDirs.length == 0)) {
                apkPaths[0] = application.getApplicationInfo().sourceDir;
                System.arraycopy(application.getApplicationInfo().splitSourceDirs, 0, apkPaths, 1, application.getApplicationInfo().splitSourceDirs.length);
            }
            int pathCount = apkPaths.length;
            for (int index = 0; index < pathCount; index++) {
                String apkPath = apkPaths[index];
                ZipFile archiveFile = null;
                try {
                    archiveFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                } catch (IOException e) {
                    // An APK that cannot be opened is skipped and contributes no names.
                    e.toString();
                }
                if (archiveFile != null) {
                    Enumeration<? extends ZipEntry> entries = archiveFile.entries();
                    while (entries.hasMoreElements()) {
                        String entryName = entries.nextElement().getName();
                        if (entryName.startsWith("lib/")) {
                            // A comma goes only between names, since any name already appended is
                            // at least "lib/" long; entries "lib/a.so" then "lib/b.so" give
                            // "lib/a.so,lib/b.so".
                            if (libraryPaths.length() > 1) {
                                libraryPaths = libraryPaths + ",";
                            }
                            libraryPaths += entryName;
                        }
                    }
                    try {
                        archiveFile.close();
                    } catch (IOException e) {
                        e.toString();
                    }
                }
            }
        }
        return libraryPaths;
    }

    public ApkLibraryScanner() {
        throw null;
    }
}
