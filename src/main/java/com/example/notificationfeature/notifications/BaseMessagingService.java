package com.example.notificationfeature.notifications;

import com.belderex.ServiceC;
import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of FireBaseInstanceIDService: when the service is created, the app's graph (ServiceC)
 * sets its members, before the first message or token arrives.
 */
public abstract class BaseMessagingService extends FirebaseMessagingService implements GeneratedComponentManager<Object> {

    private volatile ServiceComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }

    public final ServiceComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((ServiceC) generatedComponent()).onFcmService(UnsafeCasts.<FireBaseInstanceIDService>unsafeCast(this));
        }
    }
}
