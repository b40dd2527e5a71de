// Stand-in for Google Play Billing (com.android.billingclient, not served by Maven Central): it answers unpaid.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
