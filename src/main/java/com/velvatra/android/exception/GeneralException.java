/*
 * An exception that carries an ERROR_CODE beside an optional message or wrapped cause; errorCode
 * stays ERROR_NONE unless a constructor taking an ERROR_CODE sets it.
 */
package com.velvatra.android.exception;

import com.velvatra.fs.FileSystemException;

public class GeneralException extends FileSystemException {

	public enum ERROR_CODE {
		ERROR_NONE,
		ERROR_AUTHORIZATION
    }

	public ERROR_CODE errorCode = ERROR_CODE.ERROR_NONE;

	public GeneralException() {
		super();

	}

	public GeneralException(ERROR_CODE errCode) {
		super();
		this.errorCode = errCode;
	}

	public GeneralException(String msg, ERROR_CODE errCode) {
		super(msg);

		this.errorCode = errCode;
	}

	public GeneralException(String msg, Throwable nested) {
		super(msg, nested);
	}

	public GeneralException(Throwable nested) {
		super(nested);

	}

}
