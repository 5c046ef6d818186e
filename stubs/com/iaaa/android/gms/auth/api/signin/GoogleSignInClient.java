// Stand-in for Google Sign-In (com.iaaa.android.gms, a renamed com.google.android.gms), an outside
// sign-in service not rebuilt here: no account is ever signed in.
package com.iaaa.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.iaaa.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public void signOut() {
    }
}
