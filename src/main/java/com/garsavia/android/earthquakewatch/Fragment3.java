/*
 * Supplies the past-week GeoJSON feed to the base fragment. It uses the significant-only feed when
 * preferences_significant_quakes_only is true or has never been set, and otherwise the feed of all
 * quakes.
 */
package com.garsavia.android.earthquakewatch;

import android.preference.PreferenceManager;

public class Fragment3 extends BaseLocalFragment {
    @Override
    protected String getFeedUrl() {
        String significantOnlyPref = "preferences_significant_quakes_only";

        String theSearchUrl = "";

        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(significantOnlyPref, true)) {
            theSearchUrl = "https://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/significant_week.geojson";
        } else {
            theSearchUrl = "https://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/all_week.geojson";
        }

        return theSearchUrl;
    }
}
