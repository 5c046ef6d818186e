// Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api), served only by Google's Maven.
package com.android.billingclient.api;

/**
 * Carries a purchase flow's SKU and type; unlike the library, it keeps the old SKU and proration
 * mode without getters.
 */
public class BillingFlowParams {
    private String sku;
    private String skuType;
    private String oldSku;
    private int replaceSkusProrationMode;

    public String getSku() {
        return sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        public Builder setReplaceSkusProrationMode(int mode) {
            params.replaceSkusProrationMode = mode;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
