/* Stand-in for the cloud account SDK (com.baidu.sapi2), an outside sign-in service that is not rebuilt: no account is ever signed in. */
package com.baidu.sapi2;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    /** No session: nobody is signed in. */
    public SapiAccount getSession() {
        return null;
    }

    /** The SDK is never configured here, so callers that need it stop. */
    public SapiConfiguration getSapiConfiguration() {
        throw new IllegalStateException("The account service is not available");
    }
}
