// Stand-in for Play Billing 2.x's SkuDetails (com.android.billingclient.api), written for this app; not the library's code.
package com.android.billingclient.api;

/** A product the store offers. */
public class SkuDetails {
    private final String sku;
    private final String description;
    private final String price;
    private final long priceAmountMicros;

    SkuDetails(String sku, String description, String price, long priceAmountMicros) {
        this.sku = sku;
        this.description = description;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    /** The price as shown, with its currency, e.g. "¥120". */
    public String getPrice() {
        return price;
    }

    public long getOriginalPriceAmountMicros() {
        return priceAmountMicros;
    }
}
