// Stand-in for the AATKit SDK's version name (the debug screen's title).
package com.taltator.addapptr.internal;

public final class Version {
    public static final String FULL_NAME = "AATKit (stand-in)";

    private Version() {
    }
}
