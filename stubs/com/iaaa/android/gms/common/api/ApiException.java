// Stand-in for Google Play services sign-in (com.iaaa.android.gms, a renamed
// com.google.android.gms), an outside sign-in service not rebuilt here.
package com.iaaa.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
