/*
 * Whole seconds since the epoch; the integer division drops the milliseconds, so 12,999 ms gives
 * 12.
 */
package com.belderex.core;

public abstract class TimeUtils {
    public static final long currentUnixSeconds() {
        return System.currentTimeMillis() / (long)1000;
    }
}
