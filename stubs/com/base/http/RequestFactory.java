package com.base.http;

import com.base.http.request.Request;

/**
 * Stand-in for the HTTP client library: makes request builders.
 */
public final class RequestFactory {
    private static final RequestFactory INSTANCE = new RequestFactory();

    private RequestFactory() {
    }

    public static RequestFactory getInstance() {
        return INSTANCE;
    }

    /** A builder for a request to {@code baseUrl} (scheme and host, the path comes apart). */
    public Request.Builder newBuilder(String baseUrl) {
        return new Request.Builder(baseUrl);
    }
}
