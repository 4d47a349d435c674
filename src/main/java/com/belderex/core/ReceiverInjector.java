/*
 * DeviceIdReceiverBase casts its injection object to this type to fill an
 * ExternalDeviceIdReceiver.
 */
package com.belderex.core;

public interface ReceiverInjector {
    void injectReceiver(ExternalDeviceIdReceiver externalDeviceIdReceiver);
}
