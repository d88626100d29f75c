// Stand-in for Play Asset Delivery's AssetPackManager. Packs come from a local folder, the system
// property "assetpacks.dir" (each subfolder is a pack). A fetch of packs that are all there succeeds,
// and each is copied to files/assetpacks/<name> on the main looper, its listeners told PENDING, then
// (in a later task) DOWNLOADING (bytes so far of the total) and COMPLETED (getPackLocation(name) = its
// folder); cancel(names) cancels fetches not yet downloading; a pack that is not there fails the fetch
// (PACK_UNAVAILABLE). Knobs: waitForWifi - fetches stop at WAITING_FOR_WIFI until the cellular
// confirmation showCellularDataConfirmation(activity) answers RESULT_OK; confirmationResult - what it answers.
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AssetPackManager {
    public static volatile boolean waitForWifi;
    public static volatile int confirmationResult = Activity.RESULT_CANCELED;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    private final Set<String> waiting = new HashSet<>();
    private final Set<String> queued = new HashSet<>();

    AssetPackManager(Context context) {
        this.context = context;
    }

    private static File source(String name) {
        String dir = System.getProperty("assetpacks.dir");
        return dir != null && new File(dir, name).isDirectory() ? new File(dir, name) : null;
    }

    private File installed(String name) {
        return new File(context.getFilesDir(), "assetpacks/" + name);
    }

    /**
     * The activity is ignored and no dialog is shown, unlike the library, which asks the user; the
     * answer is whatever confirmationResult holds when the posted step runs.
     */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        main.post(() -> {
            int result = confirmationResult;
            source.setResult(result);
            List<String> names = new ArrayList<>();
            synchronized (this) {
                if (result == Activity.RESULT_OK) {
                    names.addAll(waiting);
                    waiting.clear();
                }
            }
            names.forEach(this::download);
        });
        return source.getTask();
    }

    public Task<AssetPackStates> fetch(List<String> names) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : names) {
            if (source(name) == null) {
                return Tasks.forException(new AssetPackException(AssetPackErrorCode.PACK_UNAVAILABLE));
            }
            states.put(name, new AssetPackState(name, AssetPackStatus.PENDING, 0, 0, size(source(name))));
        }
        for (String name : names) {
            main.post(() -> fetch(name));
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    private void fetch(String name) {
        tell(name, AssetPackStatus.PENDING, 0, 0, 0);
        if (waitForWifi) {
            synchronized (this) {
                waiting.add(name);
            }
            tell(name, AssetPackStatus.WAITING_FOR_WIFI, 0, 0, 0);
        } else {
            synchronized (this) {
                queued.add(name);
            }
            main.post(() -> {
                if (unqueue(name)) {
                    download(name);
                }
            });
        }
    }

    private void download(String name) {
        File from = source(name);
        File to = installed(name);
        long[] progress = { 0, from == null ? 0 : size(from) };
        delete(to);
        try {
            if (from == null) {
                tell(name, AssetPackStatus.FAILED, AssetPackErrorCode.PACK_UNAVAILABLE, 0, 0);
                return;
            }
            copy(name, from, to, progress);
            // The status goes from DOWNLOADING straight to COMPLETED; the library passes through
            // TRANSFERRING on the way.
            tell(name, AssetPackStatus.COMPLETED, 0, progress[1], progress[1]);
        } catch (IOException e) {
            delete(to);
            tell(name, AssetPackStatus.FAILED, AssetPackErrorCode.NETWORK_ERROR, 0, progress[1]);
        }
    }

    // progress = { bytes copied, total bytes }
    private void copy(String name, File from, File to, long[] progress) throws IOException {
        File[] children = from.listFiles();
        if (children == null) {
            Files.copy(from.toPath(), to.toPath());
            progress[0] += from.length();
            if (progress[1] > 0) {
                tell(name, AssetPackStatus.DOWNLOADING, 0, progress[0], progress[1]);
            }
            return;
        }
        if (!to.mkdirs() && !to.isDirectory()) {
            throw new IOException("cannot make " + to);
        }
        for (File child : children) {
            copy(name, child, new File(to, child.getName()), progress);
        }
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        long total = children == null ? file.length() : 0;
        for (File child : children == null ? new File[0] : children) {
            total += size(child);
        }
        return total;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        file.delete();
    }

    private void tell(String name, int status, int errorCode, long bytes, long total) {
        AssetPackState state = new AssetPackState(name, status, errorCode, bytes, total);
        List<AssetPackStateUpdateListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        for (AssetPackStateUpdateListener listener : targets) {
            listener.onStateUpdate(state);
        }
    }

    private synchronized boolean unqueue(String name) {
        return queued.remove(name);
    }

    /**
     * Returns nothing, unlike the library's cancel, which returns the packs' states; a download
     * already copying is not stopped and no CANCELED update is sent.
     */
    public synchronized void cancel(List<String> names) {
        waiting.removeAll(names);
        queued.removeAll(names);
    }

    public synchronized void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public Map<String, AssetPackLocation> getPackLocations() {
        Map<String, AssetPackLocation> packs = new HashMap<>();
        File[] dirs = new File(context.getFilesDir(), "assetpacks").listFiles(File::isDirectory);
        for (File dir : dirs == null ? new File[0] : dirs) {
            packs.put(dir.getName(), new AssetPackLocation(dir.getPath()));
        }
        return packs;
    }

    public AssetPackLocation getPackLocation(String name) {
        return installed(name).isDirectory() ? new AssetPackLocation(installed(name).getPath()) : null;
    }

    /**
     * Deletes at once and returns nothing, unlike the library's removePack, which returns a Task.
     */
    public void removePack(String name) {
        delete(installed(name));
    }

    public synchronized void clearListeners() {
        listeners.clear();
    }
}
