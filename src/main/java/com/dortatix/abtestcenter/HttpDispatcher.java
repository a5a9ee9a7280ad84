/*
 * Runs each request on a new thread, copies the request's headers onto an HttpURLConnection and
 * keeps the default GET method, with 15-second connect and read timeouts. Every listener callback
 * runs on that background thread. A listener that touches views must pass the work to the main
 * thread itself. The instance holds no state.
 */
package com.dortatix.abtestcenter;

import android.content.Context;

import com.cs.utils.net.IConnectListener;
import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.IResponse;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Sends a {@link THttpRequest} as an HTTP GET on its own background thread and tells the
 * request's listener: onStart before connecting, onFinish with the body bytes for a 2xx reply,
 * onException with the HTTP code otherwise, or with {@link #ERROR_NETWORK} when no reply came.
 */
public final class HttpDispatcher {
    /**
     * Negative, so it cannot be confused with an HTTP status code.
     */
    public static final int ERROR_NETWORK = -2;
    private static final int TIMEOUT_MS = 15000;
    private static HttpDispatcher instance;

    private HttpDispatcher() {
    }

    public static synchronized HttpDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new HttpDispatcher();
        }
        return instance;
    }

    public void send(final THttpRequest request) {
        // One thread per call and no pool, so concurrent sends run in parallel and may finish in
        // any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        }, "HttpDispatcher").start();
    }

    private static void execute(THttpRequest request) {
        IConnectListener listener = request.getListener();
        listener.onStart(request);
        final byte[] body;
        int code;
        HttpURLConnection conn = null;
        try {
            // openConnection does not connect. The request is sent at getResponseCode below.
            conn = (HttpURLConnection) request.getUrl().toURL().openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            for (Header header : request.getHeader()) {
                conn.setRequestProperty(header.getName(), header.getValue());
            }
            code = conn.getResponseCode();
            // A non-2xx reply leaves body null and the status in code, so a 404 reaches
            // onException as 404. Its error stream is not read.
            body = code >= 200 && code < 300 ? readAll(conn.getInputStream()) : null;
        } catch (IOException e) {
            // A connect failure, a timeout and a broken body read all end here as ERROR_NETWORK.
            // The finally block still disconnects.
            listener.onException(request, ERROR_NETWORK);
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // An empty 2xx body is a zero-length array, not null, so it still reaches onFinish.
        if (body == null) {
            listener.onException(request, code);
            return;
        }
        // body is final so the anonymous IResponse can capture it. getResponse returns the byte
        // array itself.
        listener.onFinish(request, new IResponse() {
            @Override
            public Object getResponse() {
                return body;
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream even when a read throws.
            in.close();
        }
    }
}
