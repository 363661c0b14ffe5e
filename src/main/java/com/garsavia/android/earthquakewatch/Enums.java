/*
 * Three magnitude bands; BaseLocalFragment assigns one to each parsed row.
 */
package com.garsavia.android.earthquakewatch;

public class Enums {

    public enum EarthquakeMagnitudeEnum {
        HIGH_MAGNITUDE,
        MED_MAGNITUDE,
        LOW_MAGNITUDE
    }
}
