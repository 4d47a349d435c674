package com.belderex;

import com.fentalix.inapppurchase.InAppPurchaseActivity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

import di.CyreZaActivityInjector;

/**
 * The activity component of the app's graph (DaggerAppComponent builds it): injects the
 * activities and gives them Hilt's view model factory.
 */
public abstract class ActivityC implements ActivityComponent, CyreZaActivityInjector,
        DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        GeneratedComponent {
    public abstract void onPurchaseActivity(InAppPurchaseActivity activity);
}
