// Stand-in for the AATKit SDK's consent implementation base: only the TCF version of a consent string.
package com.taltator.addapptr.internal;

public abstract class ConsentImplementation {
    public enum ConsentStringVersion { CONSENT_VERSION_1, CONSENT_VERSION_2 }
}
