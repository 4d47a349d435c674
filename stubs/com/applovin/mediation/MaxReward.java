// Stand-in for the AppLovin MAX reward (label and amount).
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
