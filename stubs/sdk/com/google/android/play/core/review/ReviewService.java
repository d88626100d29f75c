// Stand-in for the Play Store's in-app review service (package com.android.vending), answered
// in-process: a review request gets a ReviewInfo for the asking package, and each flow launched with
// it (ReviewManager.launchReviewFlow) adds one to flowsShown. Without it (Robolectric's default) the review request fails.
// It is not in the manifest; a test registers it with Robolectric:
//   ComponentName c = new ComponentName("com.android.vending", ReviewService.class.getName());
//   shadowOf(context.getPackageManager()).addServiceIfNotPresent(c);
//   shadowOf(context.getPackageManager()).addIntentFilterForService(c, new IntentFilter(ReviewService.ACTION));
//   shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
//       new Intent(ReviewService.ACTION).setPackage("com.android.vending"), c,
//       Robolectric.setupService(ReviewService.class).onBind(null));
package com.google.android.play.core.review;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ReviewService extends Service {
    public static final String ACTION = "com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE";
    public static int flowsShown;

    @Override
    public IBinder onBind(Intent intent) {
        return new Local();
    }

    public static final class Local extends Binder {
        public ReviewInfo requestReviewFlow(String packageName) {
            return new ReviewInfo(packageName);
        }
    }
}
