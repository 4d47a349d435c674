/*
 * Dispatches process lifecycle events to an AppLifecycleListener: ON_START calls
 * onMoveToForeground, ON_STOP calls onMoveToBackground, and every other event is ignored.
 */
package com.belderex;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class BaseApplication_AppLifecycleListener_LifecycleAdapter implements GeneratedAdapter {
    final BaseApplication.AppLifecycleListener mReceiver;

    BaseApplication_AppLifecycleListener_LifecycleAdapter(BaseApplication.AppLifecycleListener receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The listener has no catch-all methods, so the pass for any event does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a logger is passed, the call goes ahead only if the logger approves the method
            // name, which keeps one listener method from running twice for the same dispatch.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                mReceiver.onMoveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                mReceiver.onMoveToBackground();
            }
            return;
        }
    }
}
