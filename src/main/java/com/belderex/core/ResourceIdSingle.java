/*
 * One literal resource ID, a compile-time constant that javac inlines wherever it is read.
 */
package com.belderex.core;

public final class ResourceIdSingle {
    public static final int singleResId = 2131034118;
}
