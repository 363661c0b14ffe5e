package com.android.volley;

/**
 * Stand-in for Volley's Request (the library is not served here): a GET of a url whose body
 * parseResponse turns into the listener's value.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
    }

    final String url;
    final Response.Listener<T> listener;
    final Response.ErrorListener errorListener;

    protected Request(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    protected abstract T parseResponse(String body) throws Exception;
}
