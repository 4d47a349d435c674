// Stand-in for the AATKit SDK's per-placement statistics; nothing is shown here, so it holds no counts.
package com.taltator.addapptr.internal;

import com.taltator.addapptr.internal.config.AbstractAdConfig;

import java.util.HashMap;
import java.util.Map;

public class PlacementStats {
    public static class NetworkStats {
        private int numRequests;
        private int numResponses;

        public int getNumRequests() {
            return numRequests;
        }

        public int getNumResponses() {
            return numResponses;
        }
    }

    private final Map<AbstractAdConfig, Integer> impressions = new HashMap<>();
    private final Map<AbstractAdConfig, NetworkStats> networks = new HashMap<>();

    public int getTotalImpressionsCount() {
        int total = 0;
        for (int count : impressions.values()) total += count;
        return total;
    }

    public int getImpressionsCount(AbstractAdConfig config) {
        Integer count = impressions.get(config);
        return count == null ? 0 : count;
    }

    public Map<AbstractAdConfig, NetworkStats> getTotalNetworksStatistics() {
        return networks;
    }
}
