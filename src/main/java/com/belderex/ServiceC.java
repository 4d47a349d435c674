package com.belderex;

import com.example.notificationfeature.notifications.FireBaseInstanceIDService;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

/** The service component of the app's graph (DaggerAppComponent builds it): injects the push service. */
public abstract class ServiceC implements ServiceComponent, GeneratedComponent {
    public abstract void onFcmService(FireBaseInstanceIDService service);
}
