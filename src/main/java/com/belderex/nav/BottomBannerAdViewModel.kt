/*
 * Hilt view model that only carries remote config, revenue tracking and analytics services as
 * public, constructor-injected properties, with no logic beyond `BaseViewModel`.
 */
package com.belderex.nav

import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.RemoteConfig

import com.belderex.core.AnalyticsTracker as Analytics

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import base.BaseViewModel

@HiltViewModel
class BottomBannerAdViewModel @Inject constructor(
    val remoteConfigService: RemoteConfig,
    val adjustService: AdjustRevenueTracker,
    val analytics: Analytics
) : BaseViewModel()
