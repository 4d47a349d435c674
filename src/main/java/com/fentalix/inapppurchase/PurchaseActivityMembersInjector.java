package com.fentalix.inapppurchase;

import com.belderex.core.AnalyticsTracker;

/** Sets the injected members of InAppPurchaseActivity for the app's graph (DaggerAppComponent). */
public final class PurchaseActivityMembersInjector {
    private PurchaseActivityMembersInjector() {
    }

    public static void injectAnalyticsTracker(InAppPurchaseActivity instance, AnalyticsTracker analyticsTracker) {
        instance.analytics = analyticsTracker;
    }
}
