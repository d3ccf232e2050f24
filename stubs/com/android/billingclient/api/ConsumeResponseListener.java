// Stand-in for Play Billing 2.x's ConsumeResponseListener (com.android.billingclient.api), written for this app; not the library's code.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
