/*
 * Holds two preference file name strings, one for the last hour and one for 24 hours.
 */
package com.garsavia.android.earthquakewatch;

public class Constants {
    public static final String      prefEarthQuakeLastHrFileName            = "lastHr";
    public static final String      prefEarthQuakeLast24HrFileName          = "last24Hrs";
}
