// Stand-in for Google Play Billing (com.android.billingclient, not served by Maven Central): it answers unpaid.
package com.android.billingclient.api;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
