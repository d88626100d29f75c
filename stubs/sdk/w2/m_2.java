// Stand-in for Play Core's remote review request (short name w2.m_2): asks the bound review service
// for a ReviewInfo for the package; a binder that is no review service fails the task (internal
// error, -100).
package w2;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewService;

public final class m_2 implements Runnable {
    private final v2.a_2 service;
    private final TaskCompletionSource failure;
    private final TaskCompletionSource result;

    public m_2(v2.a_2 service, TaskCompletionSource failure, TaskCompletionSource result) {
        this.service = service;
        this.failure = failure;
        this.result = result;
    }

    @Override
    public void run() {
        if (service.a.service instanceof ReviewService.Local) {
            result.setResult(((ReviewService.Local) service.a.service).requestReviewFlow(service.b));
        } else {
            failure.setException(new ReviewException(-100));
        }
    }
}
