// Stand-in for the AATKit SDK's internal registry of usable networks; see com.taltator.addapptr.SupportedNetworks.
package com.taltator.addapptr.internal;

import com.taltator.addapptr.AdNetwork;

import java.util.EnumSet;
import java.util.Set;

public final class SupportedNetworks {
    /** Networks switched off through AATKit.setNetworkEnabled. */
    public static final Set<AdNetwork> disabledNetworks = com.taltator.addapptr.AATKit.disabledNetworks;
    /** Every network's stand-in is present and usable on this device. */
    public static final Set<AdNetwork> networksWithRemovedSdks = EnumSet.noneOf(AdNetwork.class);
    public static final Set<AdNetwork> unsupportedNetworks = EnumSet.noneOf(AdNetwork.class);

    private SupportedNetworks() {
    }

    public static boolean isNetworkEnabled(AdNetwork network) {
        return com.taltator.addapptr.SupportedNetworks.isNetworkEnabled(network);
    }
}
