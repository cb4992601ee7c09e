/*
 * Stand-in for Google Play Billing (com.android.billingclient 7.x), which only talks to the Play
 * Store's billing service on a device: only the members this app calls. It answers unpaid; see
 * BillingClient and README.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers every call on the main thread, as posted work: the connection succeeds, each product
 * asked for comes back with a price text that names the stand-in, no purchase is owned, and a
 * purchase flow ends as cancelled by the user. Only a test's own call to endNextFlowAsPurchased
 * makes the next flow end as purchased; that purchase is owned by this client until consumed.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This stub never checks for a listener, unlike Google Play Billing, whose build throws
         * when none was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static boolean nextFlowPurchased = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private final List<Purchase> owned = new ArrayList<Purchase>();
    private int tokenCount = 0;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored in this stub.
        return new Builder();
    }

    /**
     * For tests only: the next purchase flow, of any client, ends as purchased.
     */
    public static void endNextFlowAsPurchased() {
        nextFlowPurchased = true;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener detailsListener) {
        final List<ProductDetails> details = new ArrayList<ProductDetails>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId));
        }
        mainHandler.post(new Runnable() {
            public void run() {
                detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener purchasesListener) {
        final List<Purchase> purchases = new ArrayList<Purchase>(owned);
        mainHandler.post(new Runnable() {
            public void run() {
                purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
            }
        });
    }

    /**
     * Ends the flow at once: cancelled by the user, or purchased after endNextFlowAsPurchased.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result;
        final List<Purchase> purchases;
        if (nextFlowPurchased) {
            nextFlowPurchased = false;
            List<String> products = new ArrayList<String>();
            for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
                products.add(p.productDetails.getProductId());
            }
            Purchase purchase = new Purchase(products, "stand-in-token-" + (++tokenCount));
            owned.add(purchase);
            result = new BillingResult(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(purchase);
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "billing stand-in: not bought");
            purchases = null;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                owned.remove(purchase);
                code = BillingResponseCode.OK;
                break;
            }
        }
        final BillingResult result = new BillingResult(code, "");
        mainHandler.post(new Runnable() {
            public void run() {
                consumeListener.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }
}
