// Stand-in for Google Play services (com.iaaa.android.gms, a renamed com.google.android.gms), an
// outside service not rebuilt here: Play services are missing on this host.
package com.iaaa.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    /** ConnectionResult.SERVICE_MISSING. */
    private static final int SERVICE_MISSING = 1;
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
