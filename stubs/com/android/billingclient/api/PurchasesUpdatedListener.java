// Stand-in for Play Billing 2.x's PurchasesUpdatedListener (com.android.billingclient.api), written for this app; not the library's code.
package com.android.billingclient.api;

import java.util.List;

/** Told how each launched billing flow ended; purchases is null when nothing was bought. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
