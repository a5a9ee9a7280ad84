/*
 * Checked exception for data that could not be parsed. Besides the usual message and cause forms,
 * one constructor formats its message with String.format.
 */
package com.base.microservicesbase.exception;

@SuppressWarnings("serial")
public final class DataParseException extends Exception {

	public DataParseException(final String msg) {
		super(msg);
	}

	public DataParseException(final String format, final Object... args) {
		super(String.format(format, args));
	}

	public DataParseException(final String msg, final Throwable t) {
		super(msg, t);
	}

	public DataParseException(final Throwable t) {
		super(t);
	}

}
