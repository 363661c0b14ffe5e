package com.google.android.gms.analytics;

/**
 * Stand-in for the analytics service's Tracker (not rebuilt here): it keeps its settings and sends
 * nothing.
 */
public class Tracker {
    private final String trackingId;
    private long sessionTimeout;
    private boolean exceptionReporting;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setSessionTimeout(long seconds) {
        sessionTimeout = seconds;
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }
}
