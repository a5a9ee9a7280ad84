/*
 * Checked exception raised when no network is available before a request. Constructors take a
 * message, a String.format pattern with arguments, a cause, or message and cause.
 */
package com.base.microservicesbase.exception;

@SuppressWarnings("serial")
public final class NetworkUnavailableException extends Exception {

	public NetworkUnavailableException(final String msg) {
		super(msg);
	}

	public NetworkUnavailableException(final String format, final Object... args) {
		super(String.format(format, args));
	}

	public NetworkUnavailableException(final String msg, final Throwable t) {
		super(msg, t);
	}

	public NetworkUnavailableException(final Throwable t) {
		super(t);
	}

}
