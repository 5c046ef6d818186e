package com.velvatra.fs.util;

import com.velvatra.android.exception.AbstractException;

/**
 * Adds no state or behavior to AbstractException; each constructor with arguments passes its
 * message, cause or both straight to the superclass.
 */
public class EncryptException extends AbstractException {

	private static final long serialVersionUID = -6808700264491973557L;

	public EncryptException() {

	}

	public EncryptException(String msg, Throwable e) {
		super(msg, e);
	}

	public EncryptException(String msg) {
		super(msg);
	}

	public EncryptException(Throwable e) {
		super(e);
	}

}
