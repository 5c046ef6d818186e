// Stand-in for Google Sign-In (com.iaaa.android.gms, a renamed com.google.android.gms), an outside
// sign-in service not rebuilt here.
package com.iaaa.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String serverAuthCode;

    GoogleSignInAccount(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
