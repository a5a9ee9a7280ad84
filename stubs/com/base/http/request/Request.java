package com.base.http.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the HTTP client library: one GET request, its headers, query parameters, retries and
 * timeouts.
 */
public final class Request {
    public static final int defaultRetryNum = 2;
    /** Milliseconds. */
    public static final int defaultConnectTime = 10000;
    /** Milliseconds. */
    public static final int defaultReadTime = 10000;

    public final String url;
    public final Map<String, String> headers;
    public final int retryNum;
    public final int connectTime;
    public final int readTime;

    private Request(Builder builder) {
        StringBuilder sb = new StringBuilder(builder.baseUrl);
        if (builder.path != null) {
            sb.append(builder.path);
        }
        String sep = "?";
        for (Map.Entry<String, String> e : builder.params.entrySet()) {
            sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            sep = "&";
        }
        url = sb.toString();
        headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        retryNum = builder.retryNum;
        connectTime = builder.connectTime;
        readTime = builder.readTime;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds a {@link Request}; the fluent setters return the builder. */
    public static final class Builder {
        private final String baseUrl;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        private int connectTime = defaultConnectTime;
        private int readTime = defaultReadTime;
        /** Appended to the base URL, e.g. "/api/v3/product/versions". */
        public String path;
        /** How many times a request that got no answer is sent again. */
        public int retryNum = defaultRetryNum;

        public Builder(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        /** The authentication header, sent like any other header. */
        public Builder authHeader(String name, String value) {
            return header(name, value);
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** A query parameter; names and values are URL-encoded when built. */
        public Builder param(String name, String value) {
            params.put(name, value);
            return this;
        }

        public Builder connectTime(int millis) {
            connectTime = millis;
            return this;
        }

        public Builder readTime(int millis) {
            readTime = millis;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
