package standin;

import android.app.Activity;

import flow.frame.callback.Callback;

/**
 * Stand-in for the store's billing service. Nothing is bought here: every purchase answers
 * unpaid, unless a test has called {@link #setPaidForTest(boolean)}.
 */
public final class Billing {
    private static boolean paid;

    /** For tests only: what the next purchases answer. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    /** Buys item {@code index} and answers whether it was paid. */
    public static void purchase(Activity activity, int index, Callback<Boolean> result) {
        result.onCall(paid);
    }
}
