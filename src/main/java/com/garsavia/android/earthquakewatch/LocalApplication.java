/*
 * Initializes MyVolley when the application starts, so it is set up before any list fragment
 * fetches.
 */
package com.garsavia.android.earthquakewatch;

import com.pelrevio.labs.thecorelibrary.AnalyticsApplication;

public class LocalApplication extends AnalyticsApplication {

    public LocalApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MyVolley.init(this);
    }
}
