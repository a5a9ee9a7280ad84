package com.cs.utils.net;

import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.IResponse;

import org.apache.http.HttpResponse;

/**
 * Stand-in for the HTTP client library's request listener: told when a request starts, finishes
 * or fails.
 */
public interface IConnectListener {
    void onStart(THttpRequest request);

    void onFinish(THttpRequest request, IResponse response);

    void onException(THttpRequest request, HttpResponse response, int code);

    void onException(THttpRequest request, int code);
}
