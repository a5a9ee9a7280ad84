/*
 * Checked exception for a required argument that was null. Constructors accept a message, a
 * String.format pattern and arguments, a cause, or message with cause.
 */
package com.base.microservicesbase.exception;

@SuppressWarnings("serial")
public final class NullArgumentException extends Exception {

	public NullArgumentException(final String msg) {
		super(msg);
	}

	public NullArgumentException(final String format, final Object... args) {
		super(String.format(format, args));
	}

	public NullArgumentException(final String msg, final Throwable t) {
		super(msg, t);
	}

	public NullArgumentException(final Throwable t) {
		super(t);
	}

}
