package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Stand-in for Volley's Response callbacks (the library is not served here).
 */
public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
