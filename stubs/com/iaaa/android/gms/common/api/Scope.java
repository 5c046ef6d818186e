// Stand-in for Google Play services sign-in (com.iaaa.android.gms, a renamed
// com.google.android.gms), an outside sign-in service not rebuilt here.
package com.iaaa.android.gms.common.api;

public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
