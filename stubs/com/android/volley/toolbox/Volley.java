package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Stand-in for Volley's queue factory (the library is not served here).
 */
public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
