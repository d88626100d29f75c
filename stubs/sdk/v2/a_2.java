// Stand-in for Play Core's review service client (short name v2.a_2): b = the asking package,
// a = the connection to the Play Store's review service, null when no installed service answers
// ReviewService.ACTION in com.android.vending; c = its logger.
package v2;

import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.review.ReviewService;

public final class a_2 {
    public static final w2.g_2 c = new w2.g_2("ReviewService");
    public final w2.o_2 a;
    public final String b;

    public a_2(Context context) {
        b = context.getPackageName();
        Intent intent = new Intent(ReviewService.ACTION).setPackage("com.android.vending");
        a = context.getPackageManager().queryIntentServices(intent, 0).isEmpty() ? null : new w2.o_2(context, c, intent);
    }
}
