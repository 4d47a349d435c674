package com.belderex;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import di.CyreZaActivityInjector;

import e.OnContextAvailableListener;

/**
 * Abstract base for CyreZaActivity that injects itself once, as soon as a context becomes
 * available.
 */
public abstract class InjectableActivity extends AppCompatActivity implements si.b_2 {

    private boolean injected = false;
    private volatile dagger.hilt.android.internal.managers.a_2 componentManager;
    private final Object componentManagerLock = new Object();

    /**
     * The listener is registered here so that injection runs before any subclass code can see a
     * context.
     */
    InjectableActivity() {
        registerContextListener();
    }

    /** Lazily creates the component manager. */
    public final dagger.hilt.android.internal.managers.a_2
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
    public final Object b() {
        return getComponentManager().b();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return qi.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    /** Creates a new component manager. This method can be overridden by other classes. */
    protected dagger.hilt.android.internal.managers.a_2
    createComponentManager() {
        return new dagger.hilt.android.internal.managers.a_2(this);
    }

    protected void inject() {
        // The flag is set before injecting, so a failing injection is not retried by a later
        // callback.
        if (!injected) {
            injected = true;
            CyreZaActivityInjector injector = (CyreZaActivityInjector) this.b();
            // The subclass must be a CyreZaActivity at runtime, or this cast throws.
            CyreZaActivity activity = (CyreZaActivity) si.d_2.a(this);
            injector.injectCyreZaActivity(activity);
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
