/*
 * Sets up the shared billing state in App when the application starts, then initializes Once on
 * API 11 and later. Afterwards it builds one Analytics tracker per TrackerName on first request
 * and keeps it in mTrackers for later calls.
 */
package com.pelrevio.labs.thecorelibrary;

import android.app.Application;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import jonathanfinerty.once.Once;

public abstract class AnalyticsApplication extends Application {

    HashMap<TrackerName, Tracker> mTrackers = new HashMap();

    @Override
    public void onCreate() {
        // App.init throws if called twice, so it is guarded here.
        if(!App.isInitialized()) {
            App.init(this, getBillingSKU());
        }
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Once.initialise(this);
        }
    }

    /**
     * Synchronized so that two threads asking for the same name never create two trackers for it.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(30);
            Tracker t = analytics.newTracker(getPropertyID());
            // 5 * 60 gives a session timeout of 300 seconds.
            t.setSessionTimeout(5 * 60L);
            t.enableExceptionReporting(true);

            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    private String getPropertyID() {
        return getString(R.string.admob_app_tracking_id);
    }
    private String getBillingSKU() {
        return getString(R.string.billing_noads_sku);
    }

}
