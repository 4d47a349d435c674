// Stand-in for the AATKit SDK's internal registry of usable networks; see com.taltator.addapptr.SupportedNetworks.
package com.taltator.addapptr.internal;

import com.taltator.addapptr.AdNetwork;

public final class SupportedNetworks {
    private SupportedNetworks() {
    }

    public static boolean isNetworkEnabled(AdNetwork network) {
        return com.taltator.addapptr.SupportedNetworks.isNetworkEnabled(network);
    }
}
