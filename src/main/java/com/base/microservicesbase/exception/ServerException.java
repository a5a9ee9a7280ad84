/*
 * Checked exception for a failed or rejected server call. It accepts a message, a String.format
 * pattern with arguments, a cause, or both.
 */
package com.base.microservicesbase.exception;

@SuppressWarnings("serial")
public final class ServerException extends Exception {

	public ServerException(final String msg) {
		super(msg);
	}

	public ServerException(final String format, final Object... args) {
		super(String.format(format, args));
	}

	public ServerException(final String msg, final Throwable t) {
		super(msg, t);
	}

	public ServerException(final Throwable t) {
		super(t);
	}

}
