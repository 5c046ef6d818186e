// Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api), served only by Google's Maven.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
