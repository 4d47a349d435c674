/*
 * Holds two compile-time int constants, which Java inlines wherever they are used.
 */
package com.belderex.core;

public abstract class SecondaryResIds {
    public static final int firstResId = 2131755009;
    public static final int secondResId = 2131755010;
}
