// Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api), served only by Google's Maven.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
