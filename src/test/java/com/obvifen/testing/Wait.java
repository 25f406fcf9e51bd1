package com.obvifen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.aldatia.niceplayecpay.AldaTiaECPayView;

import java.util.function.BooleanSupplier;

/** Runs the main looper until work from other threads has arrived, for at most 10 s. */
public class Wait {

    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The URL of the payment page the activity shows, once it has come up. */
    public static String forPage(Activity activity) throws InterruptedException {
        ViewGroup content = activity.findViewById(android.R.id.content);
        until(() -> content.getChildAt(0) instanceof AldaTiaECPayView);
        return shadowOf(((AldaTiaECPayView) content.getChildAt(0)).webView).getLastLoadedUrl();
    }
}
