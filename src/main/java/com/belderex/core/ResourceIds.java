/*
 * Declares two public int constants, firstStringRes and secondStringRes.
 */
package com.belderex.core;

public abstract class ResourceIds {

    public static final int firstStringRes= 2131886083;
    public static final int secondStringRes=2131886085;

}
