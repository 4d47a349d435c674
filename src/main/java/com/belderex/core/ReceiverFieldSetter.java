/*
 * Assigns the given manager straight to the receiver's externalDeviceIdManager field, replacing
 * whatever it held before.
 */
package com.belderex.core;

public final class ReceiverFieldSetter {
    public static void setReceiverDevice(ExternalDeviceIdReceiver externalDeviceIdReceiver, ExternalDeviceIdManager externalDeviceIdManager) {
        externalDeviceIdReceiver.externalDeviceIdManager = externalDeviceIdManager;
    }
}
