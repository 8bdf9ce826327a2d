/*
 * Stand-in for the Play Billing client (the store's billing service is not here): only the members
 * this app calls. It answers as a store where nothing is bought. See README.md.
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
 * Every answer reaches the app's listeners on the main looper, as the real client's do. The
 * purchases owned are none, unless a test records one with {@link #recordPurchase}: no start,
 * setting or app code can.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult billingResult);
    }

    private static final List<Purchase> owned = new ArrayList<>();

    /** For tests only: the store now holds a purchase of this product, not yet acknowledged. */
    public static synchronized void recordPurchase(String productId) {
        owned.add(new Purchase(productId, "token-" + (owned.size() + 1), System.currentTimeMillis()));
    }

    /** For tests only: the store forgets every purchase. */
    public static synchronized void forgetPurchases() {
        owned.clear();
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (params.productType.equals(ProductType.INAPP)) list.addAll(owned);
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    /** Lists every product asked for as on sale. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList)
            list.add(new ProductDetails(p.productId, p.productType));
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    /** Nothing is paid here: the flow ends as the user cancelling, unless a test recorded the purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase compra = buscar(params.productDetailsParamsList.get(0).productDetails.productId, null);
        main.post(() -> {
            if (compra == null)
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            else
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(compra));
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase compra = buscar(null, params.purchaseToken);
        if (compra != null) compra.acknowledged = true;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(
                new BillingResult(compra != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    private static synchronized Purchase buscar(String productId, String token) {
        for (Purchase p : owned)
            if (p.getProducts().get(0).equals(productId) || p.getPurchaseToken().equals(token)) return p;
        return null;
    }
}
