// Stand-in for Google Play Billing (com.android.billingclient, not served by Maven Central): it answers unpaid.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
