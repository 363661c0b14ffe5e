package com.garsavia.android.earthquakewatch;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevio.labs.thecorelibrary.App;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standins.UnpaidBillingService;

/** The host's part for StartApp and the tests: the store stand-in, screens, touches and waiting. */
public class TestHost {
    static final String STORE_BIND = "com.android.vending.billing.InAppBillingService.BIND";

    /**
     * Hands the unpaid store to Checkout's next bind, or with no store makes it fail. App and its
     * Billing outlive a test, so the Billing lets go of an earlier test's store first.
     */
    public static void store(boolean present) {
        App.getBilling().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * Runs the main looper, its clock 100 ms a step, until done holds, for ten seconds at most;
     * returns done's last value.
     */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Shows fragment in a plain support activity and waits for its ad check. */
    public static FragmentActivity host(Fragment fragment) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idleUntil(() -> adRequested(activity.getWindow().getDecorView()));
        return activity;
    }

    public static boolean adRequested(View screen) {
        return "Ad".contentEquals(((TextView) screen.findViewById(R.id.adView)).getText());
    }

    /** A feed tab's row as it shows: magnitude, place, time, url and the dot's name. */
    static String row(BaseLocalFragment tab, int position) {
        View row = tab.m_adapter.getView(position, null, tab.theListView);
        String text = "";
        for (int id : new int[]{R.id.magnitude, R.id.place, R.id.time, R.id.url}) {
            text += ((TextView) row.findViewById(id)).getText() + " | ";
        }
        int dot = shadowOf(((ImageView) row.findViewById(R.id.theImageView)).getDrawable()).getCreatedFromResId();
        return text + row.getResources().getResourceEntryName(dot);
    }

    public static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
