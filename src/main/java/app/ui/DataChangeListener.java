package app.ui;

/**
 * Told by PurchaseManager when the premium state or a purchased product changes.
 */
public interface DataChangeListener {

    void onPremiumChanged(boolean premium, boolean hasSubscription);

    void onDataChanged(String id, String action);
}
