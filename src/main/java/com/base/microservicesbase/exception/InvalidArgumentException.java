/*
 * Checked exception for an argument with a bad value, such as a negative retry count. One
 * constructor builds its message through String.format.
 */
package com.base.microservicesbase.exception;

@SuppressWarnings("serial")
public final class InvalidArgumentException extends Exception {

	public InvalidArgumentException(final String msg) {
		super(msg);
	}

	public InvalidArgumentException(final String format, final Object... args) {
		super(String.format(format, args));
	}

	public InvalidArgumentException(final String msg, final Throwable t) {
		super(msg, t);
	}

	public InvalidArgumentException(final Throwable t) {
		super(t);
	}

}
