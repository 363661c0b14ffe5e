package com.android.volley.error;

/**
 * Stand-in for Volley's VolleyError (the library is not served here): why a request failed.
 */
public class VolleyError extends Exception {
    public VolleyError(Throwable cause) {
        super(cause);
    }
}
