// Stand-in for Play Billing 2.x's BillingClientStateListener (com.android.billingclient.api), written for this app; not the library's code.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
