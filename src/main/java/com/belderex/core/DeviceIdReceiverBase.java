/*
 * A base BroadcastReceiver whose onReceive first calls injectOnce. That method takes the object
 * e_2.a returns for the context, casts it to ReceiverInjector, and passes it the result of
 * d_2.a(this), cast to ExternalDeviceIdReceiver. The volatile injected flag lets later broadcasts
 * skip injectLock.
 */
package com.belderex.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ce.d_2;

public abstract class DeviceIdReceiverBase extends BroadcastReceiver {
    private final boolean injectable = false;
    private volatile boolean injected = false;
    private final Object injectLock = new Object();

    // Runs the member injection only once, guarded by double-checked locking.
    protected void injectOnce(Context context) {
        if (!this.injected) {
            synchronized (this.injectLock) {
                if (!this.injected) {
                    ((ReceiverInjector) dagger.hilt.android.internal.managers.e_2.a(context))
                            .injectReceiver((ExternalDeviceIdReceiver) d_2.a(this));
                    // The flag is set only after injectReceiver returns, so an exception leaves it
                    // false and the next broadcast tries the injection again.
                    this.injected = true;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        injectOnce(context);
    }
}
