/*
 * Declares typed config lookups that each take a caller fallback, plus fetch, activate and reset,
 * and status, executor and info accessors; the companion's static helpers fill in a fallback when
 * a caller omits it and then delegate to the matching lookup.
 */
package com.belderex.core;

import fn.Executor;
import xi.ConfigInfo;

public interface RemoteConfigService {
    String getStatus();
    double getDouble(String key, double defaultValue);

    Executor getExecutor();
    ConfigInfo getInfo();
    long getLong(String key, long defaultValue);

    String getString2(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);
    void fetch();
    void activate();
    void reset();

    abstract class RemoteConfigCompanion {
        /**
         * Bit 2 of mask means the caller left out the default, so 0.0 is used: mask 2 calls
         * getDouble(key, 0.0), while mask 0 passes defaultValue through; a non-null marker throws
         * before any lookup.
         */
        public static double getDouble$default(RemoteConfigService remoteConfigService, String key, double defaultValue, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDouble");
            }
            return remoteConfigService.getDouble(key, (mask & 2) != 0 ? 0.0 : defaultValue);
        }

        /**
         * Same bit-2 rule as getDouble$default with -1L as the fallback, so mask 2 yields
         * getLong(key, -1L).
         */
        public static long getLong$default(RemoteConfigService remoteConfigService, String key, long defaultValue, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLong");
            }
            return remoteConfigService.getLong(key, (mask & 2) != 0 ? -1L : defaultValue);
        }

        /**
         * Delegates to getString2, since the interface declares no getString, and substitutes the
         * empty string when bit 2 of mask is set.
         */
        public static String getString$default(RemoteConfigService remoteConfigService, String key, String defaultValue, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getString");
            }
            return remoteConfigService.getString2(key, (mask & 2) != 0 ? "" : defaultValue);
        }
    }
}
