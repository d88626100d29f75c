// Stand-in for Play Core's connect runnable (short name w2.j_2): hands the request to the connection;
// a refused bind fails the task (Play Store not found, -1).
package w2;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.review.ReviewException;

public final class j_2 implements Runnable {
    private final o_2 connection;
    private final TaskCompletionSource source;
    private final m_2 request;

    public j_2(o_2 connection, TaskCompletionSource source, m_2 request) {
        this.connection = connection;
        this.source = source;
        this.request = request;
    }

    @Override
    public void run() {
        if (!connection.c(request)) {
            source.setException(new ReviewException(-1));
        }
    }
}
