/*
 * Pairs a success path carrying the typed result with a failure path carrying the exception.
 */
package com.base.microservicesbase;

/**
 * Answer of a micro-service call: the result, or the exception that stopped it.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
