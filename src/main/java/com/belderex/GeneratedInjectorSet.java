/*
 * Gathers many injector and entry-point interfaces into one abstract type that also implements
 * GeneratedComponent. A component object of this type can therefore be cast to any of them, as
 * InjectableReceiver does with DeviceIdRegistry. It declares no members of its own, so the methods
 * of every interface are left to a concrete subclass.
 */
package com.belderex;

import com.belderex.core.DeviceIdRegistry;
import com.belderex.core.GlobalAdsRepository;
import com.belderex.core.NotificationSyncService;
import com.belderex.newsfeature.video.NativePIPBroadcastReceiver_GeneratedInjector;

import app.repository.DebugEnvironmentStore;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import di.AppInjector;

import settings.SettingsInjection;

public abstract class GeneratedInjectorSet implements CyreZaApplication.EntryProvider, AppInjector, DeviceIdRegistry,
        NotificationSyncService.AppComponent, SettingsInjection.EntryPoint, DebugEnvironmentStore.EntryPoint,
        GlobalAdsRepository.AdSettingsProvider,
        NativePIPBroadcastReceiver_GeneratedInjector,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {
}
