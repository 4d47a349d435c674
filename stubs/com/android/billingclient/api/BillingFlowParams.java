// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), which is not served here.
package com.android.billingclient.api;

public final class BillingFlowParams {
    private SkuDetails skuDetails;
    private String oldSku;
    private String oldSkuPurchaseToken;

    public SkuDetails getSkuDetails() { return skuDetails; }

    public String getOldSku() { return oldSku; }

    public String getOldSkuPurchaseToken() { return oldSkuPurchaseToken; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) { params.skuDetails = skuDetails; return this; }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            params.oldSku = oldSku;
            params.oldSkuPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds even when no SkuDetails was set, where the Billing Library 3.x builder throws
         * IllegalArgumentException.
         */
        public BillingFlowParams build() { return params; }
    }
}
