/*
 * Stand-in for Google Play Billing (com.android.billingclient 7.x), which only talks to the Play
 * Store's billing service on a device: only the members this app calls. It answers unpaid; see
 * BillingClient and README.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
