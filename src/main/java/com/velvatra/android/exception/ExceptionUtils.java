package com.velvatra.android.exception;

/**
 * Utilities used to handle exceptions. Finds the innermost exception wrapped
 * by a chain of abstract exceptions.
 */
public class ExceptionUtils {
  /**
   * Follows only getException() links through AbstractException; stops at the first
   * non-AbstractException or one wrapping nothing. Null returns null.
   */
  public static Throwable getRootCause(Throwable t) {
    Throwable primaryException = t;
    while(true){
    	if(primaryException instanceof AbstractException){
    		if (((AbstractException)primaryException).getException() != null)
    			primaryException=((AbstractException) primaryException).getException();
    		else break;
    	}
    	else break;
    	
    }

    return primaryException;
  }
}
