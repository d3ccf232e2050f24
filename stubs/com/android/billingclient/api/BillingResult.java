// Stand-in for Play Billing 2.x's BillingResult (com.android.billingclient.api), written for this app; not the library's code.
package com.android.billingclient.api;

/** The response code of a billing call. */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
