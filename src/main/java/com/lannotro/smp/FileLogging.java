/*
 * Static helpers for one log file, named by mLogFile, in the app's private storage. AddLogging
 * appends to it, ReadLogging reads all of it and sends it to FTTLog, and DeleteLogFile removes it.
 * SetContext must be called before the methods that take no context, because they all use the
 * shared mContext.
 */
package com.lannotro.smp;

import android.content.Context;

import com.lannotro.ftt.FTTLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileLogging
{
    static Context mContext;
    static final String mLogFile = "SCWALogging";

    // Appends the specified string to the end of the logging file
    public static void AddLogging(final String string) {
        try {
            // MODE_APPEND creates the file if it is missing and writes at its end. I/O errors are
            // printed, not rethrown.
            FileOutputStream logStream = mContext.openFileOutput(mLogFile, Context.MODE_APPEND);

            logStream.write(string.getBytes());
            logStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Deletes the logging file
    public static void DeleteLogFile()
    {
        mContext.deleteFile(mLogFile);
    }

    // Reads the entire logging file into a string
    public static void ReadLogging()
    {
        ByteArrayOutputStream fileContent = new ByteArrayOutputStream();

        FileInputStream logStream;
        try {
            logStream = mContext.openFileInput(mLogFile);

            int read;
            // Reads one byte at a time until read returns -1 at the end of the file.
            while ((read = logStream.read()) != -1) {
                fileContent.write(read);
            }
            logStream.close();

            // Decoded with the default charset that AddLogging encodes with.
            FTTLog.d("Logging", fileContent.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void SetContext(Context context) {
        mContext = context;
    }

    /**
     * This variant uses the context it is given, so it works before SetContext has been called.
     */
    public static void DeleteLogFile(Context context) {
        context.deleteFile(mLogFile);
    }

    public static String GetLogFilename() {
        return mLogFile;
    }
}
