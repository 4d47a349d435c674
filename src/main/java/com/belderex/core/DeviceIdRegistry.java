/*
 * Lets callers hand an ExternalDeviceIdReceiver to whichever class implements this registry.
 */
package com.belderex.core;

public interface DeviceIdRegistry {
    void registerDeviceIdReceiver(ExternalDeviceIdReceiver receiver);
}
