package com.base.http.call;

import com.base.http.HttpCallback;
import com.base.http.request.Request;

/**
 * Stand-in for the HTTP client library: a request with the callback that gets its answer.
 */
public final class HttpRequest {
    public final Request request;
    public final HttpCallback callback;

    public HttpRequest(Request request, HttpCallback callback) {
        this.request = request;
        this.callback = callback;
    }
}
