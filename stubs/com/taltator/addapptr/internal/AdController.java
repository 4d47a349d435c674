// Stand-in for the AATKit SDK's ad controller: only the networks that may receive global targeting
// (empty: all may).
package com.taltator.addapptr.internal;

import com.taltator.addapptr.AdNetwork;

import java.util.EnumSet;
import java.util.Set;

public final class AdController {
    public static final Set<AdNetwork> networkWhitelistForTargeting = EnumSet.noneOf(AdNetwork.class);

    private AdController() {
    }
}
