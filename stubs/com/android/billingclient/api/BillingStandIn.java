// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), which is not served here.
// The state of the stand-in "store": nothing is bought unless a test's own call sets purchases.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingStandIn {
    private static final List<Purchase> purchases = new ArrayList<>();

    private BillingStandIn() {}

    /** Test only: the purchases the store reports from now on (and for the next purchase flow). */
    public static synchronized void setPurchases(List<Purchase> bought) {
        purchases.clear();
        purchases.addAll(bought);
    }

    static synchronized List<Purchase> purchases() {
        return new ArrayList<>(purchases);
    }
}
