// Stand-in for Google Sign-In (com.iaaa.android.gms, a renamed com.google.android.gms), an outside
// sign-in service not rebuilt here: no account is signed in, so every sign-in result fails.
package com.iaaa.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.iaaa.android.gms.common.api.ApiException;
import com.iaaa.android.gms.tasks.Task;

public class GoogleSignIn {
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED. */
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "no account signed in"));
    }
}
