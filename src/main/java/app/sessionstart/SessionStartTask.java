/*
 * Run wraps the source's session object in a new task, links that task to the session's registry,
 * appends it to the registry's list and calls the registry's a method when its c field is null.
 */
package app.sessionstart;

import com.iab.omid.library.vungle.walking.a.c_2;
import com.iab.omid.library.vungle.walking.b_2;
import com.iab.omid.library.vungle.walking.d;

public final class SessionStartTask implements Runnable {
    public final d source;

    public SessionStartTask(d source) {
        this.source = source;
    }

    @Override
    public final void run() {
        d owner = this.source;
        b_2 webViewAdSession = owner.e;
        c_2 registry = webViewAdSession.b;
        com.iab.omid.library.vungle.walking.a.b_2 task = new com.iab.omid.library.vungle.walking.a.d(webViewAdSession);
        // This call only throws a NullPointerException for a null registry before anything is
        // linked or queued.
        registry.getClass();
        // This link must be set before the check below, which reaches the registry again through
        // task.a.
        task.a = registry;
        registry.b.add(task);
        // Start processing only when nothing is currently running.
        c_2 registry2 = task.a;
        if (registry2.c == null ) registry2.a();
    }
}
