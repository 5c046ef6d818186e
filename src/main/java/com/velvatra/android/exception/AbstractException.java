package com.velvatra.android.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * The abstract base class for application-defined exceptions. Unlike other
 * exceptions, an AbstractException is able to wrap another exception.
 * If a wrapped exception isn't needed, just call its parent class'
 * constructors as usual.
 */
public abstract class AbstractException extends Exception {
	private static final long serialVersionUID = 1L;

	public Throwable getException() {
		return _exception;
	}

	public AbstractException() {
		super();
	}

	public AbstractException(String s) {
		super(s);
	}

	/**
	 * Keeps the message in its own field instead of passing it up, so getMessage reads it from
	 * here; the superclass message stays null.
	 */
	public AbstractException(String msg, Throwable nested) {
		_message = msg;
		_exception = nested;
	}

	public AbstractException(Throwable nested) {
		_exception = nested;
	}

	private Throwable _exception;
	private String _message;

	/**
	 * Returns the wrapped exception, or the standard cause if none is wrapped.
	 */
	@Override
	public Throwable getCause() {
		if (_exception != null) {
			return _exception;
		}
		return super.getCause();
	}

	@Override
	public String getMessage() {
		// Prefers the stored message, then the wrapped exception's message, then the standard one.
		if (_message != null)
			return _message;
		else if (_exception != null)
			return _exception.getMessage();
		else
			return super.getMessage();
	}

	/**
	 * Print the stack trace.
	 *
	 * @param ps
	 *            The PrintStream to write output.
	 */
	@Override
	public void printStackTrace(PrintStream ps) {
		// Locking the stream keeps the header line and the wrapped trace together when other
		// threads print to it under the same lock.
		synchronized (ps) {
			if (_exception != null) {
				ps.println(getClass().toString() + ":" + _message);
				_exception.printStackTrace(ps);
			} else {
				super.printStackTrace(ps);
			}
		}
	}

	/**
	 * Print the stack trace to the specified PrintWriter.
	 *
	 * @param pw
	 *            The PrintWriter to write the trace to.
	 */
	@Override
	public void printStackTrace(PrintWriter pw) {
		synchronized (pw) {
			if (_exception != null) {
				pw.println(getClass().toString() + ":" + _message);
				_exception.printStackTrace(pw);
			} else {
				super.printStackTrace(pw);
			}
		}
	}
}
