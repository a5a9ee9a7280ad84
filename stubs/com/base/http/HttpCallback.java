package com.base.http;

import com.base.http.response.Response;

/**
 * Stand-in for the HTTP client library: the answer of one request, given on the client's thread.
 */
public interface HttpCallback {
    /** Any HTTP answer, successful or not. */
    void onComplete(Response response);

    /** No answer: the request could not be sent or read. */
    void onError(Exception e);
}
