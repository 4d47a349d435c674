// Stand-in for the AATKit SDK's fixed (non-CMP) consent.
package com.taltator.addapptr;

public class SimpleConsent {
    private final NonIABConsent consent;

    public SimpleConsent(NonIABConsent consent) {
        this.consent = consent;
    }

    public NonIABConsent getConsent() {
        return consent;
    }
}
