/*
 * Contract for syncing settings with a token, a cookie id, a device id, an app version and a push
 * flag, and for deleting the token by app version. SyncSettingsDefaults fills in defaults when a
 * caller omits trailing arguments.
 */
package com.belderex.core;

import xi.Completable;

public interface SettingsSyncService {

    Completable syncSettings(
            String token,
            String cookieId,
            String deviceId,
            String appVersion,
            boolean pushEnabled
         );

    abstract class SyncSettingsDefaults {

    // Applies Kotlin's default arguments selected by the bit mask
    public static Completable syncSettings(SettingsSyncService service, String token, String cookieId, String deviceId, String appVersionName, boolean updated, int mask, Object superCall) {
       if (superCall != null) {
          throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: syncSettings");
       } else {
          // Bits 4, 8 and 16 stand for deviceId, appVersionName and updated, while token and
          // cookieId have no default. For example, a mask of 24 keeps deviceId as passed, sets the
          // version to "" and sets updated to false.
          if ((mask & 4) != 0) {
             deviceId = null;
          }

          if ((mask & 8) != 0) {
             appVersionName = "";
          }

          if ((mask & 16) != 0) {
             updated = false;
          }

          return service.syncSettings(token, cookieId, deviceId, appVersionName, updated);
       }
    }

    }

    void deleteToken(String appVersion);
}
