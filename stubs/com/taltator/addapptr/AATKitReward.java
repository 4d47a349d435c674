// Stand-in for the AATKit SDK's reward of an incentivised ad.
package com.taltator.addapptr;

public class AATKitReward {
    private final String name;
    private final String value;

    public AATKitReward(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
