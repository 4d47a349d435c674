/*
 * Registers the receiver with the dependency component, through DeviceIdRegistry, on its first
 * onReceive. The flag is set only after registration returns, so a failed attempt is retried on
 * the next broadcast.
 */
package com.belderex.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableReceiver
        extends BroadcastReceiver {

    private volatile boolean injected = false;
    private final Object lock = new Object();

    private final boolean    injectionEnabled;

    public InjectableReceiver() {
        injectionEnabled = false;
    }

    protected void injectIfNeeded(Context context) {
        // double-checked so the receiver is injected only once
        if (!injected) {
            synchronized (lock) {
                // The subclass must be an ExternalDeviceIdReceiver at runtime, or the registration
                // call fails with ClassCastException.
                if (!injected) {
                    ((DeviceIdRegistry) BroadcastReceiverComponentManager.generatedComponent(context)).registerDeviceIdReceiver(UnsafeCasts.<ExternalDeviceIdReceiver>unsafeCast(this));
                    injected = true;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        injectIfNeeded(context);
    }

}
