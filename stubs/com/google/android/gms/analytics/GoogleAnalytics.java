package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service (not rebuilt here): it keeps what it is given and sends
 * nothing.
 */
public class GoogleAnalytics {
    private int localDispatchPeriod;

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
