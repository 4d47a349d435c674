// Stand-in for the AATKit SDK's per-placement rules (frequency caps; 0 means no cap). The SDK gets them from its
// server, which this build does not contact.
package com.taltator.addapptr.internal.config;

public class PlacementConfig {
    private final int maxImpressionsPerSession;
    private final int maxImpressionsPerDay;
    private final int maxImpressionsPerHour;
    private final int minTimeBetweenImpressions;

    public PlacementConfig(int maxImpressionsPerSession, int maxImpressionsPerDay, int maxImpressionsPerHour,
                           int minTimeBetweenImpressions) {
        this.maxImpressionsPerSession = maxImpressionsPerSession;
        this.maxImpressionsPerDay = maxImpressionsPerDay;
        this.maxImpressionsPerHour = maxImpressionsPerHour;
        this.minTimeBetweenImpressions = minTimeBetweenImpressions;
    }

    public int getMaxImpressionsPerSession() {
        return maxImpressionsPerSession;
    }

    public int getMaxImpressionsPerDay() {
        return maxImpressionsPerDay;
    }

    public int getMaxImpressionsPerHour() {
        return maxImpressionsPerHour;
    }

    public int getMinTimeBetweenImpressions() {
        return minTimeBetweenImpressions;
    }
}
