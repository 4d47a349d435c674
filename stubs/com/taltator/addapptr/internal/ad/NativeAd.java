// Stand-in for the AATKit SDK's internal native ad type (only its rating is used by the app).
package com.taltator.addapptr.internal.ad;

public class NativeAd {
    public static class NativeAdRating {
        private final double value;
        private final double scale;

        public NativeAdRating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }
}
