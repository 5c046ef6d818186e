/*
 * Exception type extending AbstractException whose constructors only forward an optional message
 * and cause to the superclass.
 */
package com.velvatra.fs.impl.media;

import com.velvatra.android.exception.AbstractException;

public class MediaStoreInsertException extends AbstractException {
	private static final long serialVersionUID = 1L;

	public MediaStoreInsertException() {
	}

	public MediaStoreInsertException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MediaStoreInsertException(String detailMessage) {
		super(detailMessage);
	}

	public MediaStoreInsertException(Throwable throwable) {
		super(throwable);
	}
}
