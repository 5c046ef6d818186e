/*
 * Keeps the premium state in AppSettings in step with Google Play Billing and reports changes to a
 * PremiumObserver. Construction builds a BillingClient with this object as its purchase listener
 * and connects at once; each successful connect syncs owned subscriptions and in-app products,
 * then checks purchase history. launchPurchase records the caller's source and trace route and
 * starts the billing flow once the client is ready; Play then calls onPurchasesUpdated, which
 * verifies each purchase, logs it and stores its sku by prefix. sourceType and traceRoute carry
 * state from the launch to that callback.
 */
package app.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.ui.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PurchaseManager2 implements PurchasesUpdatedListener {

    /**
     * Source of the latest launchPurchase, 0 until one runs; a positive value enables the
     * unavailable-billing toast, and 2 shows the unlock dialog after a subscription purchase.
     */
    int sourceType = 0;
    BillingClient billingClient;
    /**
     * Trace route of the latest launch, written into the purchase log event in onPurchasesUpdated.
     */
    private TraceRoute traceRoute;
    private PremiumObserver listener;

    public PurchaseManager2(PremiumObserver observer) {
        // Registering this object here makes Play deliver purchase results to onPurchasesUpdated;
        // the forced connect below runs while sourceType is 0, so a startup failure shows no
        // toast.
        billingClient = BillingClient.newBuilder(FexApplication.getAppContext()).setListener((PurchasesUpdatedListener) this).build();
        listener = observer;
        // Try to connect to Play Store when init.
        connect(true, null);
    }

    /**
     * Checks the billing client's connection and tries to connect if not.
     * If a connected client exists, executes the callback directly.
     *
     * @param forceReconnect Forcedly ask to retry a connection even if a connected client exists.
     * @param callback The callback to notify of the connection result.
     */
    private void runWhenConnected(boolean forceReconnect, final ConnectionCallback callback) {
        // Launch the callback immediately if not asked to disconnect and retry
        if(!forceReconnect && billingClient.isReady()) {
            // Runs synchronously on the caller's thread; otherwise the callback comes later from
            // the connection listener.
            callback.onConnected();
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(int resultCode) {
                // 0 is the library's OK code; every other code goes to onFailed, and code 3 also
                // toasts once a launch with a positive source has set sourceType.
                if (resultCode == 0) {
                    // The billing client is ready.
                    callback.onConnected();
                } else {
                    callback.onFailed();
                    // Billing unavailable.
                    if(resultCode == 3) {
                        // Only show the error toast when launching purchase flow.
                        if(sourceType > 0) {
                            ToastUtils.show(FexApplication.getAppContext(), R.string.iap_service_disconnected, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    private boolean isBillingSupported() {
        if(billingClient == null) {
            return false;
        }

        // Checks subscription support; syncPurchases and refreshSubscriptions stop when this is
        // not 0, so in-app products are not synced either without it.
        int responseCode = billingClient.isFeatureSupported("subscriptions");
        return responseCode == 0;
    }

    public void launchPurchase(final BillingParams params) {
        // Keep the source type for later use.
        sourceType = params.getSource();

        // Save the trace route.
        traceRoute = params.getTraceRoute();

        // Only onConnected is overridden, so a failed connection launches nothing; any toast comes
        // from runWhenConnected.
        runWhenConnected(false, new ConnectionCallback() {

            @Override
            void onConnected() {
                BillingFlowParams.Builder purchaseParamsBuilder = BillingFlowParams.newBuilder().setSku(params.getSku()).setType(params.getAccountId());

                // The offer token and proration mode reach the builder only when a token was set
                // through setOfferToken.
                if(!TextUtils.isEmpty(params.getOfferToken())) {
                    purchaseParamsBuilder.setOldSku(params.getOfferToken()).setReplaceSkusProrationMode(params.getProrationMode());
                }

                // Launch the purchase flow!
                billingClient.launchBillingFlow(params.getActivity(), purchaseParamsBuilder.build());
            }
        });
    }

    /**
     * Ends the connection with Google Play.
     */
    public void endConnection() {
        // The field is cleared only when the client was ready; isBillingSupported then returns
        // false.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Starts to connect to the Google Play, and then sync the premiumness and refresh available
     * subscriptions.
     *
     * @param forceReconnect Forcedly ask to retry a connection even if a connected client exists.
     */
    public void connect(boolean forceReconnect, final Runnable runnable) {
        // The runnable runs after success and after failure alike, so a waiting caller is released
        // whether or not the connection works.
        runWhenConnected(forceReconnect, new ConnectionCallback() {

            @Override
            void onConnected() {
                // Sync the premiumness.
                syncPurchases();

                // Update the currently available subscriptions for updating.
                refreshSubscriptions();

                if(runnable != null) {
                    runnable.run();
                }
            }

            @Override
            void onFailed() {
                // Do nothing if failed to sync/update.

                if(runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * An interface used to tell whether the Google Play connection succeeded or not.
     */
    abstract class ConnectionCallback {
        /**
         * Empty defaults let each caller override only the outcome it needs.
         */
        void onConnected() {}
        void onFailed() {}
    }

    /**
     * Synchronizes the premium status with Google Play.
     */
    final void syncPurchases() {
        if(!isBillingSupported()) {
            return;
        }

        // Subscriptions are synced first; each sync returns early on a non-zero query code and
        // then leaves stored state untouched.
        syncSubscriptions();
        syncInAppPurchases();
    }

    /**
     * Synchronizes the subscriptions. The server verification runs at most once a day.
     */
    private void syncSubscriptions() {
        // queryPurchases answers synchronously, so the result can be read straight away.
        final Purchase.PurchasesResult result = billingClient.queryPurchases("subs");
        if (result.getResponseCode() != 0)
            return;
        final List<Purchase> purchases = result.getPurchasesList();
        if (purchases != null && !purchases.isEmpty()) {
            for (final Purchase p : purchases) {
                // Called with forceVerify false, so the server check runs at most once a day; a
                // false return clears the stored subscription sku.
                if(!verifyPurchase(p, false)) {
                    saveSubscriptionSku(null);

                    continue;
                }

                final String sku = p.getSku();
                final AppSettings settings = AppSettings.getInstance();

                // Only sync the skus that belongs to us.
                if (sku.startsWith("es_premiun")) {
                    settings.setPremium(true);
                    // Saving only when the sku differs keeps onIapStateChanged from firing on
                    // every sync.
                    if(!TextUtils.equals(sku, settings.getSubscriptionSku())) {
                        saveSubscriptionSku(sku);
                    }
                }
            }
        } else {
            // No subscriptions available.
            if (AppSettings.getInstance().isPremium()) {
                // Clears only the stored subscription sku and tells the listener false; the
                // premium flag set by setPremium is left as it is.
                saveSubscriptionSku(null);
            }
        }
    }

    /**
     * This method is used to figure out which inApp product purchases are valid.
     */
    private void syncInAppPurchases() {
        final Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
        if (result.getResponseCode() != 0)
            return;
        final List<Purchase> purchases = result.getPurchasesList();
        final AppSettings settings = AppSettings.getInstance();

        if (purchases != null && !purchases.isEmpty()) {
            // Collects the product ids found owned, so the loop after this one can reset those in
            // ProductSkus.skus that are absent.
            final List<String> activeSkus = new ArrayList<>();
            boolean hasInAppPremium = false;
            for (final Purchase p : purchases) {
                final String sku = p.getSku();
                if (!verifyPurchase(p, false)) {
                    continue;
                }

                // This prefix must be tested before es_premium_, which it also matches.
                if (sku.startsWith("es_premium_inapp")) {
                    if(!settings.isInAppPremium()) {
                        saveInAppSku(sku);
                    }
                    hasInAppPremium = true;
                } else if(sku.startsWith("es_premium_")) {
                    // parseProductId takes the third underscore-separated part: es_premium_x_y
                    // gives x, while es_premium_x has only three parts and gives null.
                    final String productId = parseProductId(sku);
                    if(ProductSkus.skus.contains(productId)) {
                        activeSkus.add(productId);

                        // Only trigger the product purchased state once if needed.
                        if(TextUtils.isEmpty(settings.getInAppSku(productId))) {
                            settings.setSkuPurchase(productId, sku);
                            listener.onPreferenceChanged(productId, true);
                        }
                    }
                }
            }

            // No owned es_premium_inapp purchase was found, so a stored one is cleared.
            if(!hasInAppPremium) {
                if(settings.isInAppPremium()) {
                    saveInAppSku(null);
                }
            }

            // Reset the state of products that are no longer purchased.
            for(final String sku : ProductSkus.skus) {
                // A product counts as bought while its stored in-app sku is non-empty; resetting
                // it to empty and telling the listener false undoes the earlier true.
                if(!activeSkus.contains(sku) && !TextUtils.isEmpty(settings.getInAppSku(sku))) {
                    settings.setSkuPurchase(sku, "");
                    listener.onPreferenceChanged(sku, false);
                }
            }
        } else {
            if(settings.isInAppPremium()) {
                saveInAppSku(null);
            }

            // With no owned in-app purchases each stored key is reported as not purchased; the
            // stored values themselves are not reset here.
            for (final String key : settings.getInAppSkus()) {
                listener.onPreferenceChanged(key, false);
            }
        }
    }

    /**
     * Refresh subscription purchases status.
     */
    final void refreshSubscriptions() {
        final AppSettings settings = AppSettings.getInstance();
        // Premium by either flag means no history query is needed.
        if(settings.isPremium()) {
            return;
        }

        if(settings.isSubscriptionPremium()) {
            return;
        }

        // Subscriptions are not supported.
        if(!isBillingSupported()) {
            return;
        }

        // Asynchronous; the result arrives later in onSubscriptionsQueried.
        billingClient.queryPurchaseHistoryAsync("subs", PurchaseManager2::onSubscriptionsQueried);
    }

    private static void onSubscriptionsQueried(int responseCode, List purchases) {
        if (responseCode == 0 && purchases != null) {
            // Any subscription in the purchase history marks the user premium; an empty list
            // changes nothing.
            if(purchases.size() > 0) {
                AppSettings.getInstance().setPremium(true);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // 1 is the library's user-canceled code: it is only logged, with no toast.
        if (responseCode == 1) {
            StatisticsManager.getInstance().logEvent("prpyfl", String.valueOf(responseCode));
        } else if (responseCode == 0 && purchases != null) {
            // Read before the loop because saveSubscriptionSku below overwrites it; onDataChanged
            // needs both the old and the new sku.
            final String oldSku = AppSettings.getInstance().getSubscriptionSku();

            for (final Purchase p : purchases) {
                // Forced verification checks each fresh purchase at once and asks the server to
                // check for duplication.
                boolean verified = verifyPurchase(p, true);
                if(!verified) {
                    saveSubscriptionSku(null);

                    continue;
                }

                final String sku = p.getSku();
                final String orderId = p.getOrderId();

                // Any exception while building this event, including one from traceRoute.toJson,
                // drops only this log entry.
                try {
                    final JSONObject extras = new JSONObject();
                    extras.put("action", "ppsps");
                    traceRoute.toJson(extras);
                    extras.put("orderid", orderId);
                    extras.put("sku", sku);
                    extras.put("skujson", p.getOriginalJson());

                    StatisticsManager.getInstance().logEvent("pptrace", extras);
                } catch (Exception e) {}

                // Order matters: es_premium_inapp skus also start with es_premium_, so they are
                // tested before the general branch.
                if (sku.startsWith("es_premiun")) {
                    AppSettings.getInstance().setPremium(true);
                    saveSubscriptionSku(sku);

                    if(!TextUtils.isEmpty(oldSku)) {
                        listener.onDataChanged(oldSku, sku);
                    }

                    if (sourceType == 2) {
                        PremiumNavigator.showUnlockDialog();
                    }
                } else if(sku.startsWith("es_premium_inapp")) {
                    saveInAppSku(sku);
                } else if(sku.startsWith("es_premium_")) {
                    final String productId = parseProductId(sku);
                    // Skus with fewer than four underscore parts have no product id and are
                    // skipped.
                    if(productId == null) {
                        continue;
                    }

                    if(!ProductSkus.skus.contains(productId)) {
                        continue;
                    }

                    AppSettings.getInstance().setSkuPurchase(productId, sku);
                    listener.onPreferenceChanged(productId, true);
                }
            }

        } else {
            // Any other code, such as 3, shows the disconnected toast and logs the code.
            ToastUtils.show(R.string.iap_service_disconnected);

            StatisticsManager.getInstance().logEvent("prpyfl", String.valueOf(responseCode));
        }

    }

    private boolean verifyPurchase(final Purchase purchase, boolean forceVerify) {
        // The verify time is stored before the call, so in a non-forced sync only the first
        // purchase checked reaches the server; the rest find the check not due.
        if(forceVerify || isVerificationDue()) {
            AppSettings.getInstance().setVerifyTime(System.currentTimeMillis());

            // The server result arrives later and goes only to logPurchaseState; the value
            // returned below is true whatever that result is.
            PurchaseVerifier.verifyPurchase(purchase.getSignature(), purchase.getOriginalJson(), forceVerify, (verifyResult) -> logPurchaseState(purchase, verifyResult));
        }

        return true;
    }

    private static void logPurchaseState(final Purchase p, int verifyResult) {
        try {
            final JSONObject extras = new JSONObject();
            // st holds the verifier's code: 1 accepted, 2 rejected or not checked, 3 duplicate.
            extras.put("st", verifyResult);
            extras.put("sign", p.getSignature());
            extras.put("json", p.getOriginalJson());
            extras.put("order", p.getOrderId());
            StatisticsManager.getInstance().logEvent("ppck", extras);
        } catch (Exception e) {}
    }

    private boolean isVerificationDue() {
        final long lastVerifyTime = AppSettings.getInstance().getVerifyTime();
        final long now = System.currentTimeMillis();
        // Due when the stored time is ahead of the clock, as after a clock change, or more than
        // 86,400,000 ms (one day) in the past; a stored 0 is therefore due.
        return lastVerifyTime > now || now - lastVerifyTime > 1000L * 60 * 60 * 24;
    }

    private void saveSubscriptionSku(String sku) {
        AppSettings.getInstance().setSubscriptionSku(sku);
        // A null or empty sku reports the state as lost; any other sku reports it as gained.
        listener.onIapStateChanged(!TextUtils.isEmpty(sku));
    }

    private void saveInAppSku(String sku) {
        AppSettings.getInstance().setInAppSku(sku);
        listener.onIapStateChanged(!TextUtils.isEmpty(sku));
    }

    private String parseProductId(String sku) {
        final String ids[] = sku.split("_");
        // Example: a_b_c_d splits into four parts and gives c, while a_b_c has three and gives
        // null.
        return ids.length > 3 ? ids[2] : null;
    }

}
