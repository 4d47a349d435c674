// Stand-in for the AATKit SDK's registry of network SDKs present in the app: none is linked here.
package com.taltator.addapptr;

public final class SupportedNetworks {
    private SupportedNetworks() {
    }

    public static boolean isNetworkEnabled(AdNetwork network) {
        return false;
    }
}
