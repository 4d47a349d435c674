// Stand-in for the AATKit SDK's runtime configuration (consent changes after init).
package com.taltator.addapptr;

public class AATKitRuntimeConfiguration {
    public void setConsent(Object consent) {
    }
}
