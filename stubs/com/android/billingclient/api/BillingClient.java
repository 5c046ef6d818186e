// Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.BillingClient),
// which only Google's Maven serves. There is no Play store here: the client connects, answers
// unpaid and owns no purchase unless a test's own call sets one with setTestPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int SERVICE_DISCONNECTED = -1;

    /** Purchases a test made: SKU type ("subs" or "inapp") to purchases. Nothing else fills it. */
    private static final Map<String, List<Purchase>> testPurchases = new HashMap<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test hook: the user owns this purchase of the given type from now on; null clears every
     * purchase. Only tests call it.
     */
    public static synchronized void setTestPurchase(String skuType, Purchase purchase) {
        if (purchase == null) {
            testPurchases.clear();
            return;
        }
        List<Purchase> list = testPurchases.get(skuType);
        if (list == null) {
            list = new ArrayList<>();
            testPurchases.put(skuType, list);
        }
        list.add(purchase);
    }

    private static synchronized List<Purchase> owned(String skuType) {
        List<Purchase> list = testPurchases.get(skuType);
        return list == null ? Collections.<Purchase>emptyList() : new ArrayList<>(list);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(OK);
    }

    public void endConnection() {
        ready = false;
    }

    public int isFeatureSupported(String feature) {
        return ready ? OK : SERVICE_DISCONNECTED;
    }

    /**
     * Completes the flow at once: with a purchase of this SKU set by a test, the listener gets it;
     * otherwise the user leaves the flow without paying.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return SERVICE_DISCONNECTED;
        }
        for (Purchase p : owned(params.getSkuType())) {
            if (p.getSku().equals(params.getSku())) {
                listener.onPurchasesUpdated(OK, Collections.singletonList(p));
                return OK;
            }
        }
        listener.onPurchasesUpdated(USER_CANCELED, null);
        return OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(OK, owned(skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        historyListener.onPurchaseHistoryResponse(ready ? OK : SERVICE_DISCONNECTED, ready ? owned(skuType) : null);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
