package com.belderex;

import com.belderex.core.DeviceIdRegistry;
import com.belderex.core.GlobalAdsRepository;
import com.belderex.core.NotificationService;
import com.belderex.newsfeature.video.NativePIPBroadcastReceiver_GeneratedInjector;

import app.config.EnvironmentProfilesRepository;

import dagger.hilt.android.internal.managers.g_2;

import di.AppInjector;

import settings.SettingsInjection;

/**
 * A single type implementing every listed entry-point interface, so one object can be cast to any
 * of them.
 */
public abstract class GeneratedInjectorSet implements CyreZaApplication.EntryProvider, AppInjector, DeviceIdRegistry,
        GlobalAdsRepository.AdSettingsProvider, NotificationService.AppComponent, SettingsInjection.EntryPoint,
        EnvironmentProfilesRepository.EntryPoint, NativePIPBroadcastReceiver_GeneratedInjector,
        dagger.hilt.android.internal.managers.b_2.b_3, g_2.a_2, si.a_2 {
}
