/*
 * Stand-in for the Play Billing client (the store's billing service is not here): only the members
 * this app calls. It answers as a store where nothing is bought. See README.md.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
