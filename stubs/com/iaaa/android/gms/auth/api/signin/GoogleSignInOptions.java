// Stand-in for Google Sign-In (com.iaaa.android.gms, a renamed com.google.android.gms), an outside
// sign-in service not rebuilt here: the options the app asks for, kept as given.
package com.iaaa.android.gms.auth.api.signin;

import com.iaaa.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    final List<Scope> scopes = new ArrayList<>();
    String serverClientId;
    boolean forceCodeForRefreshToken;
    boolean email;
    boolean profile;

    public static final class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions base) {
            options.scopes.addAll(base.scopes);
        }

        public Builder requestScopes(Scope scope) {
            options.scopes.add(scope);
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            return requestServerAuthCode(serverClientId, false);
        }

        public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
            options.serverClientId = serverClientId;
            options.forceCodeForRefreshToken = forceCodeForRefreshToken;
            return this;
        }

        public Builder requestEmail() {
            options.email = true;
            return this;
        }

        public Builder requestProfile() {
            options.profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
