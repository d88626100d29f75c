// Stand-in for Play Core's request completion listener (short name r0.f_2): drops the request's
// source from the connection's pending set.
package r0;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class f_2 implements OnCompleteListener {
    private final w2.o_2 connection;
    private final TaskCompletionSource source;

    public f_2(w2.o_2 connection, TaskCompletionSource source) {
        this.connection = connection;
        this.source = source;
    }

    @Override
    public void onComplete(Task task) {
        synchronized (connection.f) {
            connection.e.remove(source);
        }
    }
}
