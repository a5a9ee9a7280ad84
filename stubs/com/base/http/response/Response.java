package com.base.http.response;

/**
 * Stand-in for the HTTP client library: an HTTP answer, its status code and body text.
 */
public final class Response {
    public final int code;
    /** The body text (the error body for 4xx/5xx), "" when there is none. */
    public final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
