// Stand-in for Play Core's review service client: packageName = the asking package, connection = the
// connection to the Play Store's review service, null when no installed service answers
// ReviewService.ACTION in com.android.vending.
package com.google.android.play.core.review.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.review.ReviewService;

public final class ReviewServiceClient {
    public static final PlayCoreLogger logger = new PlayCoreLogger("ReviewService");
    public final ServiceConnectionManager connection;
    public final String packageName;

    public ReviewServiceClient(Context context) {
        packageName = context.getPackageName();
        Intent intent = new Intent(ReviewService.ACTION).setPackage("com.android.vending");
        connection = context.getPackageManager().queryIntentServices(intent, 0).isEmpty() ? null : new ServiceConnectionManager(context, logger, intent);
    }
}
