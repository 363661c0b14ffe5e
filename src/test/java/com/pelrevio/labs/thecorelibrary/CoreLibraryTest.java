/*
 * Tests the core library's screens hosted alone through TestHost. It covers the support button on
 * PurchasesFragment with and without a store, BillingActivity against a store that reports nothing
 * bought, and the help screen's ad. It also checks that App initialises only once and that
 * trackers are cached. Each screen test sets the store binding first, because Billing outlives a
 * single test.
 */
package com.pelrevio.labs.thecorelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garsavia.android.earthquakewatch.TestHost;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The core library's screens and helpers, with the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreLibraryTest {

    private static String string(int id) {
        // Reads text from the app's resources, so the assertions follow whatever the resource
        // strings say.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void supportButtonSaysNotPurchasedShrinksOnPressAndOpensBillingOnRelease() throws Exception {
        TestHost.store(true);
        FragmentActivity screen = TestHost.host(new PurchasesFragment());
        TextView support = screen.findViewById(R.id.btn_support);
        // The label changes to the not-purchased text only after the store answers, so the test
        // polls for it.
        assertTrue(TestHost.idleUntil(() -> string(R.string.action_purchase_noads).contentEquals(support.getText())));
        TestHost.touch(support, MotionEvent.ACTION_DOWN);
        // Pressing alone, with ACTION_DOWN, makes the button shrink.
        assertTrue(TestHost.idleUntil(() -> support.getScaleX() < 1f));
        TestHost.touch(support, MotionEvent.ACTION_UP);
        assertTrue(TestHost.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent billing = shadowOf(screen).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
    }

    @Test
    public void withoutAStoreTheSupportButtonSaysBillingIsNotSupported() throws Exception {
        // With the bind action declared unbindable, the checkout has no store, yet the ad is still
        // requested.
        TestHost.store(false);
        FragmentActivity screen = TestHost.host(new PurchasesFragment());
        assertTrue(TestHost.adRequested(screen.getWindow().getDecorView()));
        TestHost.touch(screen.findViewById(R.id.btn_support), MotionEvent.ACTION_DOWN);
        TestHost.touch(screen.findViewById(R.id.btn_support), MotionEvent.ACTION_UP);
        assertTrue(TestHost.idleUntil(() -> string(R.string.action_purchase_billing_not_supported).equals(ShadowToast.getTextOfLatestToast())));
        // No billing screen starts, so the toast is the only response.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void billingActivityEndsUnboughtAndFinishes() throws Exception {
        TestHost.store(true);
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        // The activity must finish without the purchased toast, which means the flow ended in its
        // error branch.
        assertTrue(TestHost.idleUntil(billing::isFinishing));
        assertNotEquals(string(R.string.action_purchase_noads_purchased), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpScreenRequestsItsAd() throws Exception {
        TestHost.store(true);
        assertTrue(TestHost.adRequested(TestHost.host(new FragmentHelp()).getWindow().getDecorView()));
    }

    @Test
    public void appInitsOnceAndTrackersAreCachedPerName() {
        AnalyticsApplication application = (AnalyticsApplication) RuntimeEnvironment.getApplication();
        // App was already initialised when the application started, so a second init throws.
        assertThrows(IllegalStateException.class, () -> App.init(application, "no_ads"));
        Tracker tracker = application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        // The same name returns the same cached tracker, and a different name returns another one.
        assertSame(tracker, application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER));
        assertNotSame(tracker, application.getTracker(AnalyticsApplication.TrackerName.GLOBAL_TRACKER));
    }
}
