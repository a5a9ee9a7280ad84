package com.base.http;

import android.content.Context;

import com.base.http.call.HttpRequest;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the HTTP client library: sends each request as a GET with HttpURLConnection on a
 * background thread, and answers on that thread.
 */
public final class HttpClient {
    private static HttpClient instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpClient");
        t.setDaemon(true);
        return t;
    });

    private HttpClient() {
    }

    /** Makes the shared client; the stand-in needs nothing from the context. */
    public static void init(Context context) {
        getInstance();
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Sends the request, again up to its retryNum times while it gets no answer (IOException). Any HTTP
     * answer goes to onComplete, no answer to onError.
     */
    public void enqueue(HttpRequest httpRequest) {
        executor.execute(() -> {
            Request request = httpRequest.request;
            Response response = null;
            Exception error = null;
            for (int attempt = 0; attempt <= request.retryNum; attempt++) {
                try {
                    response = execute(request);
                    break;
                } catch (IOException e) {
                    error = e;
                } catch (RuntimeException e) {
                    error = e;
                    break;
                }
            }
            if (response != null) {
                httpRequest.callback.onComplete(response);
            } else {
                httpRequest.callback.onError(error);
            }
        });
    }

    private static Response execute(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(request.connectTime);
            conn.setReadTimeout(request.readTime);
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new Response(code, read(in));
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = stream.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
