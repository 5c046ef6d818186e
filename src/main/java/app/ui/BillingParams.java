/*
 * Carries the arguments of one purchase request, filled through Builder and read by
 * PurchaseManager2.launchPurchase. Builder writes into a single instance and build returns that
 * same instance, so setters called after build still change the object already returned.
 */
package app.ui;

import android.app.Activity;

import com.velvatra.android.statistics.TraceRoute;

public class BillingParams {
    private Activity activity;
    private String sku;
    /**
     * Compared in PurchaseManager2: any positive value lets the billing-unavailable toast show,
     * and 2 opens the unlock dialog after a subscription purchase.
     */
    private int source;
    private String oldSku;
    private TraceRoute traceRoute;
    private String offerToken;
    private String accountId;
    /**
     * Stays 0 unless setOfferToken is called; launchPurchase passes it on only together with a
     * non-empty offer token.
     */
    private int prorationMode;
    private String skuType;
    private String extra;

    public Activity getActivity() {
        return activity;
    }

    public String getSku() {
        return sku;
    }

    public int getSource() {
        return source;
    }

    public TraceRoute getTraceRoute() {
        return traceRoute;
    }

    public String getOfferToken() {
        return offerToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getProrationMode() {
        return prorationMode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private BillingParams params;

        /**
         * Each builder owns one fresh instance, so two builders never share fields.
         */
        private Builder() {
            params = new BillingParams();
        }

        public BillingParams build() {
            return params;
        }

        public Builder setActivity(Activity activity) {
            params.activity = activity;
            return this;
        }

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setSource(int source) {
            params.source = source;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        public Builder setTraceRoute(TraceRoute traceRoute) {
            params.traceRoute = traceRoute;
            return this;
        }

        public Builder setAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        /** "inapp" or "subs". */
        public Builder setSkuType(String skuType) {
            params.skuType = skuType;
            return this;
        }

        public Builder setExtra(String extra) {
            params.extra = extra;
            return this;
        }

        /**
         * Sets both values in one call because launchPurchase applies the proration mode only when
         * the offer token is non-empty.
         */
        public Builder setOfferToken(String offerToken, int prorationMode) {
            params.offerToken = offerToken;
            params.prorationMode = prorationMode;
            return this;
        }
    }
}
