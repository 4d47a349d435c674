/*
 * Two literal resource IDs; as constant ints, javac inlines them into each reading class.
 */
package com.belderex.core;

public final class ResourceIdPairOne {
    public static final int firstResId = 2131623936;
    public static final int secondResId = 2131623937;
}
