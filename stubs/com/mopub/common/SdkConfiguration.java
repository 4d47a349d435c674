// Stand-in for the MoPub SDK's initialisation settings (an ad unit id).
package com.mopub.common;

public class SdkConfiguration {
    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
