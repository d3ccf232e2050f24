// Test control of the Play Billing stand-in (com.android.billingclient.api); not part of the real library.
// Untouched it answers unpaid: no products, no purchases, every flow cancelled. Only a test's own calls change that.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The store every BillingClient in the process talks to. */
public final class StubStore {
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> unconsumed = new LinkedHashMap<>();
    private static boolean payNextFlow;

    private StubStore() {
    }

    /** Offers an in-app product (replacing one with the same sku) and returns its details. */
    public static synchronized SkuDetails addProduct(String sku, String description, String price, long priceAmountMicros) {
        SkuDetails details = new SkuDetails(sku, description, price, priceAmountMicros);
        products.put(sku, details);
        return details;
    }

    /** Makes the next launched billing flow end in a purchase of the product it was launched for. */
    public static synchronized void payNextFlow() {
        payNextFlow = true;
    }

    /** Leaves a purchased, unconsumed purchase of the sku, which queryPurchases reports until it is consumed. */
    public static synchronized Purchase addUnconsumedPurchase(String sku) {
        return newPurchase(sku);
    }

    /** Back to unpaid: no products, no purchases, no paid flow to come. */
    public static synchronized void reset() {
        products.clear();
        unconsumed.clear();
        payNextFlow = false;
    }

    static synchronized List<SkuDetails> products(List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails details = products.get(sku);
            if (details != null) found.add(details);
        }
        return found;
    }

    /** How a flow launched now for the sku ends: a new purchase if one was paid for, else null. */
    static synchronized Purchase endFlow(String sku) {
        if (!payNextFlow) return null;
        payNextFlow = false;
        return newPurchase(sku);
    }

    static synchronized List<Purchase> unconsumedPurchases() {
        return new ArrayList<>(unconsumed.values());
    }

    /** Removes the purchase with the token; false when there is none. */
    static synchronized boolean consume(String purchaseToken) {
        return unconsumed.remove(purchaseToken) != null;
    }

    private static Purchase newPurchase(String sku) {
        Purchase purchase = new Purchase(sku, "token-" + UUID.randomUUID(), Purchase.PurchaseState.PURCHASED);
        unconsumed.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }
}
