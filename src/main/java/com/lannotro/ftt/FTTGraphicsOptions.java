/*
 * Keeps graphics settings in two static maps keyed by a packed int, with the option index in the
 * low 16 bits and the column shifted into the high bits, and applies new choices. ApplySettings
 * stores changed values, saves them to a private file, and restarts the app when
 * SettingsNeedReboot reports an anti-aliasing or async-compute change. context must be assigned
 * before ApplySettings can save or restart, and VerifySetup checks that every expected key is
 * present.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

public class FTTGraphicsOptions {
    /**
     * The key is opt | (column << 16); option 2 in column 1 is 2 | 65536 = 65538.
     */
    public static HashMap<Integer, Integer> graphicsOptions = new HashMap<>();
    /**
     * Uses the same packing; VerifySetup expects 3, 5 and 4 columns for options 0, 1 and 2.
     */
    public static HashMap<Integer, Boolean> optionAvailability = new HashMap<>();
    /**
     * Assigned outside this class; ApplySettings needs it to open the file and launch the restart.
     */
    public static Context context;

    /**
     * SettingsNeedReboot has to run before the new values are stored, since it compares them with
     * the current ones.
     */
    public static void ApplySettings(int QSetting, int AAOption, int AsyncCompute){
        boolean needsReboot = SettingsNeedReboot(QSetting, AAOption, AsyncCompute);

        if(QSetting != GetGraphicsOption(0, 0) ||
                AAOption != GetGraphicsOption(1, 0) ||
                AsyncCompute != GetGraphicsOption(2, 0)){

            SetGraphicsOption(0, 0, QSetting);
            SetGraphicsOption(1, 0, AAOption);
            SetGraphicsOption(2, 0, AsyncCompute);
            int quality = com.lannotro.ftt.FTTGraphicsOptions.GetGraphicsOption(0, 0);
            int antiAliasing = com.lannotro.ftt.FTTGraphicsOptions.GetGraphicsOption(1, 0);
            int asyncCompute = com.lannotro.ftt.FTTGraphicsOptions.GetGraphicsOption(2, 0);

            // save to disk
            try {
                FileOutputStream outputStream = context.openFileOutput("GraphicsOptions.bin", Context.MODE_PRIVATE);

                if (outputStream != null) {
                    DataOutputStream os = new DataOutputStream(outputStream);
                    try {
                        // The file holds four big-endian ints: a leading 0, then quality,
                        // anti-aliasing and async compute.
                        os.writeInt(0);
                        os.writeInt(quality);
                        os.writeInt(antiAliasing);
                        os.writeInt(asyncCompute);
                    } finally {
                        // Closing the DataOutputStream also closes the underlying file stream.
                        os.close();
                    }
                }
            } catch (java.lang.Exception e) {
                e.printStackTrace();
                e.toString();
            }
        }

        // The restart is attempted even if saving failed, since that exception was already caught.
        if(needsReboot){
            try {
                // Each missing prerequisite breaks out and skips the restart without any report.
                do {
                    if (context == null)
                    {
                        break;
                    }

                    PackageManager packageManager = context.getPackageManager();
                    if(packageManager == null){
                        break;
                    }

                    Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                    if (launchIntent == null) {
                        break;
                    }

                    // The restart intent clears the current task and relaunches the launcher
                    // activity; the process then exits, so the new activity starts in a fresh
                    // process.
                    Intent restartIntent = Intent.makeRestartActivityTask(launchIntent.getComponent());

                    context.startActivity(restartIntent);
                    Runtime.getRuntime().exit(0);
                } while (false);
            }
            catch (java.lang.Exception ignored) {

            }
        }

    }

    /**
     * column is the column index described on the class (0 current, 1 fallback). A key that was
     * never set yields 0.
     */
    public static int GetGraphicsOption(int opt, int column){
        Integer ret = graphicsOptions.get(opt | (column << 16));
        if(ret == null){
            return 0;
        }
        else{
            return ret;
        }
    }

    public static boolean GetOptionAvailability(int arrayIndex, int whichOption){
        return optionAvailability.get(arrayIndex | (whichOption << 16));
    }

    public static void SetGraphicsOption(int opt, int column, int value){
        graphicsOptions.put(opt | (column << 16), value);
    }

    public static void SetOptionAvailability(int opt, int column, boolean available){
        optionAvailability.put(opt | (column << 16), available);
    }

    /**
     * Zero counts as unset on both sides and is replaced by the column 1 value before comparing.
     * Example: current anti-aliasing 0 with column 1 holding 2, and a request of 2, compares 2
     * with 2 and needs no restart. Quality never triggers a restart.
     */
    public static boolean SettingsNeedReboot(int QSetting, int AAOption, int AsyncCompute){
        int currentAAOption = com.lannotro.ftt.FTTGraphicsOptions.GetGraphicsOption(1, 0);
        int currentAsyncCompute = com.lannotro.ftt.FTTGraphicsOptions.GetGraphicsOption(2, 0);

        if(AAOption == 0){
            AAOption = com.lannotro.ftt.FTTGraphicsOptions.GetGraphicsOption(1, 1);
        }

        if(AsyncCompute == 0){
            AsyncCompute = com.lannotro.ftt.FTTGraphicsOptions.GetGraphicsOption(2, 1);
        }

        if(currentAAOption == 0){
            currentAAOption = com.lannotro.ftt.FTTGraphicsOptions.GetGraphicsOption(1, 1);
        }

        if(currentAsyncCompute == 0){
            currentAsyncCompute = com.lannotro.ftt.FTTGraphicsOptions.GetGraphicsOption(2, 1);
        }

        // reboot is required if AA or Async mode has changed
        return (AAOption != currentAAOption || AsyncCompute != currentAsyncCompute);
    }

    /**
     * Needs columns 0 and 1 of options 0 to 2 in graphicsOptions, plus 3, 5 and 4 availability
     * columns for options 0, 1 and 2; the first missing key returns false.
     */
    public static boolean VerifySetup(){
        int rowMax = 3;
        int bigRowMax = 2;
        for(int i = 0; i < rowMax; ++i){
            for(int j = 0; j < bigRowMax; ++j){
                if(graphicsOptions.get(i | (j << 16)) == null){
                    return false;
                }
            }
        }

        int[] smallRowMaxes = new int[]{3, 5, 4};
        for(int i = 0; i < rowMax; ++i){
            int smallRowMax = smallRowMaxes[i];
            for(int j = 0; j < smallRowMax; ++j){
                if(optionAvailability.get(i | (j << 16)) == null){
                    return false;
                }
            }
        }
        return true;
    }
}
