package com.belderex;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import di.CyreZaActivityInjector;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Abstract base for CyreZaActivity that injects itself once, as soon as a context becomes
 * available.
 */
public abstract class InjectableActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {

    private boolean injected = false;
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    /**
     * The listener is registered here so that injection runs before any subclass code can see a
     * context.
     */
    InjectableActivity() {
        registerContextListener();
    }

    /** Lazily creates the component manager. */
    public final ActivityComponentManager
    getComponentManager() {
        // Double-checked locking. The field is volatile, so the unlocked read sees a fully built
        // manager, and at most one manager is ever created.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** Returns the generated component of this activity. */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /** Creates a new component manager. This method can be overridden by other classes. */
    protected ActivityComponentManager
    createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        // The flag is set before injecting, so a failing injection is not retried by a later
        // callback.
        if (!injected) {
            injected = true;
            CyreZaActivityInjector injector = (CyreZaActivityInjector) this.generatedComponent();
            // The subclass must be a CyreZaActivity at runtime, or this cast throws.
            CyreZaActivity activity = UnsafeCasts.unsafeCast(this);
            injector.onCyreZaActivity(activity);
        }
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
            new OnContextAvailableListener() {
                @Override
                public void onContextAvailable(Context context) {
                    inject();
                }
            });
    }
}
