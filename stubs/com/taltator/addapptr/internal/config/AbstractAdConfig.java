// Stand-in for the AATKit SDK's base of one entry of a placement's ad rules (share, priority, last try).
package com.taltator.addapptr.internal.config;

public class AbstractAdConfig {
    private final int percentage;
    private final int priority;
    private long lastTryTimestamp;

    public AbstractAdConfig(int percentage, int priority) {
        this.percentage = percentage;
        this.priority = priority;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getPriority() {
        return priority;
    }

    public long getLastTryTimestamp() {
        return lastTryTimestamp;
    }
}
