// Stand-in for AppNexus PriceCheck's global settings.
package com.appnexus.pricecheck.core;

public final class PriceCheckGlobalConfig {
    private PriceCheckGlobalConfig() {
    }

    public static void shouldLoadOverSecureConnection(boolean secure) {
    }
}
