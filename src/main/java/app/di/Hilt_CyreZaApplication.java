/*
 * Builds the app's dependency component lazily from DaggerAppComponent and injects the application
 * once, at the start of onCreate. The component manager holds the single component that
 * generatedComponent hands to callers.
 */
package app.di;

import android.app.Application;

import androidx.annotation.CallSuper;

import com.belderex.CyreZaApplication;
import com.belderex.DaggerAppComponent;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import di.AppInjector;

/**
 * The Hilt base of CyreZaApplication: builds the app's component from DaggerAppComponent on first
 * use and injects the application before its onCreate body runs.
 */
public abstract class Hilt_CyreZaApplication extends Application implements GeneratedComponentManagerHolder {
    /**
     * Guards injection, so a repeated hiltInternalInject call does nothing.
     */
    private boolean injected = false;

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            new ComponentSupplier() {
                @Override
                public Object get() {
                    // Runs when the manager first needs the component, and the application itself
                    // is given as the context module.
                    return DaggerAppComponent.builder()
                            .applicationContextModule(new ApplicationContextModule(Hilt_CyreZaApplication.this))
                            .build();
                }
            });

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @CallSuper
    @Override
    public void onCreate() {
        // Injection comes before super.onCreate, so the subclass's fields are set once its call to
        // super returns.
        hiltInternalInject();
        super.onCreate();
    }

    protected void hiltInternalInject() {
        if (!injected) {
            // Set before injecting, so a call made during injection does not inject again.
            injected = true;
            ((AppInjector) generatedComponent()).injectCyreZaApplication(UnsafeCasts.<CyreZaApplication>unsafeCast(this));
        }
    }
}
