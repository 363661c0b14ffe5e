package com.garsavia.android.earthquakewatch;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one RequestQueue of the app, built by LocalApplication.
 */
public class MyVolley {
    private static RequestQueue mRequestQueue;

    private MyVolley() {
    }

    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
