/*
 * Stand-in for Google Play Billing (com.android.billingclient 7.x), which only talks to the Play
 * Store's billing service on a device: only the members this app calls. It answers unpaid; see
 * BillingClient and README.
 */
package com.android.billingclient.api;

public class ConsumeParams {

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * An unset token builds here; Play Billing throws.
         */
        public ConsumeParams build() {
            return new ConsumeParams(purchaseToken);
        }
    }

    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
