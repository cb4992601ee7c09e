/*
 * Stand-in for Google Play Billing (com.android.billingclient 7.x), which only talks to the Play
 * Store's billing service on a device: only the members this app calls. It answers unpaid; see
 * BillingClient and README.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
