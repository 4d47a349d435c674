/*
 * Static injection helper that stores the given ExternalDeviceIdManager in the receiver's
 * externalDeviceIdManager field, replacing any earlier value.
 */
package com.belderex.core;

public abstract class ExternalDeviceIdReceiverInjector implements dagger.MembersInjector<ExternalDeviceIdReceiver> {
  public static void injectDeviceId(ExternalDeviceIdReceiver externalDeviceIdReceiver,
      ExternalDeviceIdManager deviceId) {
    externalDeviceIdReceiver.externalDeviceIdManager = deviceId;
  }
}
