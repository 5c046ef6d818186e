package app.ui;

/**
 * Told by the billing helper (PurchaseManager2) what Google Play reports.
 */
public interface PremiumObserver {

    /** The subscription or lifetime purchase turned on or off. */
    void onIapStateChanged(boolean on);

    /** The subscription moved from one SKU to another. */
    void onDataChanged(String oldSku, String newSku);

    /** A one-time product (one of ProductSkus.skus) was bought or lost. */
    void onPreferenceChanged(String productId, boolean purchased);
}
