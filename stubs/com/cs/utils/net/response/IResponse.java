package com.cs.utils.net.response;

/**
 * Stand-in for the HTTP client library's response: the reply's content (the body bytes for a
 * plain HTTP reply).
 */
public interface IResponse {
    Object getResponse();
}
