// Stand-in for the app store's billing service (billing is not rebuilt): every purchase answers unpaid,
// unless a test's own call has set answerPaid.
package com.gartadex.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayClient {
    private static boolean answerPaid;

    public interface PayCallback {
        void onPayResult(boolean paid);
    }

    /** For tests only. */
    public static void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static void pay(Activity activity, String product, PayCallback callback) {
        boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(paid));
    }
}
