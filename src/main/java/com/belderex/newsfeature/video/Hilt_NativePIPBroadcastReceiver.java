/*
 * Base receiver that injects dependencies into a NativePIPBroadcastReceiver the first time it
 * receives a broadcast. onReceive calls inject, which looks up the component from the context,
 * casts this object to the subclass and injects it.
 */
package com.belderex.newsfeature.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

public abstract class Hilt_NativePIPBroadcastReceiver extends BroadcastReceiver {

	/**
	 * The volatile flag and the lock give double-checked injection: only the first call injects,
	 * and later calls skip the lock entirely.
	 */
	private volatile boolean injected = false;
	private final Object injectedLock = new Object();
	private final boolean onReceiveBytecodeInjectionMarker;

	public Hilt_NativePIPBroadcastReceiver() {
		onReceiveBytecodeInjectionMarker = false;
	}

	  @Override
	  public void onReceive(final Context context, final Intent intent) {
	    inject(context);
	  }

	protected void inject(Context context) {
		if (!injected) {
			synchronized (injectedLock) {
				if (!injected) {
					NativePIPBroadcastReceiver_GeneratedInjector
							generatedComponent =
							(NativePIPBroadcastReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context);
					NativePIPBroadcastReceiver injectedReceiver =
							(NativePIPBroadcastReceiver) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
					generatedComponent.injectNativePIPBroadcastReceiver(injectedReceiver);
					// The flag is set only after injection succeeds, so an injection that throws
					// is retried on the next broadcast.
					injected = true;
				}
			}
		}
	}
}
