package com.garsavia.android.earthquakewatch;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standins.UnpaidBillingService;

/** The host's part for StartApp and the tests: the store stand-in and waiting on the main looper. */
class TestHost {
    static final String STORE_BIND = "com.android.vending.billing.InAppBillingService.BIND";

    /** Hands the unpaid store to Checkout's bind, or with no store makes the bind fail. */
    static void store(boolean present) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        if (present) {
            app.setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(STORE_BIND).setPackage("com.android.vending"),
                    new ComponentName("com.android.vending", "InAppBillingService"),
                    new UnpaidBillingService());
        } else {
            app.declareActionUnbindable(STORE_BIND);
        }
    }

    /** Runs the main looper until done holds, for ten seconds at most; returns done's last value. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
