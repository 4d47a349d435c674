// Stand-in for the AATKit SDK's runtime configuration (consent changes after init).
package com.taltator.addapptr;

public class AATKitRuntimeConfiguration {
    private Object consent;

    public void setConsent(Object consent) {
        this.consent = consent;
    }

    public Object getConsent() {
        return consent;
    }
}
