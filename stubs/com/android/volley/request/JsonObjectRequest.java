package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Stand-in for Volley's JsonObjectRequest (the library is not served here): the response body is
 * parsed as one JSON object. Only GET without a body is used.
 */
public class JsonObjectRequest extends Request<JSONObject> {
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected JSONObject parseResponse(String body) throws Exception {
        return new JSONObject(body);
    }
}
