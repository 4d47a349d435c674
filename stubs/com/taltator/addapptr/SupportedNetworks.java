// Stand-in for the AATKit SDK's registry of usable networks: every network's stand-in is present, and a
// network is usable until AATKit.setNetworkEnabled switches it off.
package com.taltator.addapptr;

public final class SupportedNetworks {
    private SupportedNetworks() {
    }

    public static boolean isNetworkEnabled(AdNetwork network) {
        return !AATKit.disabledNetworks.contains(network);
    }
}
