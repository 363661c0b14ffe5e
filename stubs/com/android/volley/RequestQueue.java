/*
 * Runs each request as an HTTP GET on one worker thread, unlike Volley's four network threads,
 * cache and retries. Here any status other than 200 fails, where Volley accepts any 2xx.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Volley's RequestQueue (the library is not served here): each request is a real HTTP
 * GET on a worker thread; its listener, or on failure its error listener, runs on the main thread.
 */
public class RequestQueue {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        worker.execute(() -> {
            try {
                T response = request.parseResponse(get(request.url));
                mainHandler.post(() -> request.listener.onResponse(response));
            } catch (Exception e) {
                mainHandler.post(() -> request.errorListener.onErrorResponse(new VolleyError(e)));
            }
        });
        return request;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(body);
            }
            return body.toString(StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
