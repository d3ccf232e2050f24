// Stand-in for Play Billing 2.x's SkuDetailsResponseListener (com.android.billingclient.api), written for this app; not the library's code.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
