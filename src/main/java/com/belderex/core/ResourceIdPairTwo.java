/*
 * Two more literal resource IDs, compile-time constants that javac inlines wherever they are read.
 */
package com.belderex.core;

public final class ResourceIdPairTwo {
    public static final int firstAltResId = 2131755011;
    public static final int secondAltResId = 2131755013;
}
