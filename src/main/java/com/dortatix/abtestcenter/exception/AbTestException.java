/*
 * A checked exception. getErrorMessage returns the same text that was passed to the constructor.
 */
package com.dortatix.abtestcenter.exception;

/**
 * Thrown by AbTestRequest when the configuration is not fetched; carries a message.
 */
public class AbTestException extends Exception {
    public AbTestException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
