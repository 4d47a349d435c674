/*
 * Holds one compile-time int constant, which Java inlines at every use site.
 */
package com.belderex.core;

public abstract class PrimaryResIds {
   public static final int resId = 2131034118;
}
