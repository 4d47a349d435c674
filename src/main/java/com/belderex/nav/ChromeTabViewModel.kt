/*
 * Hilt view model whose only content is eight constructor-injected services exposed as public
 * properties: config, analytics, revenue tracking, a browser session provider, consent, video
 * overlay, premium state and ads.
 */
package com.belderex.nav

import consent.ConsentManagerRepository

import com.belderex.core.PremiumManager

import com.belderex.core.AdManager
import com.belderex.core.AdjustRevenueTracker as AdjustService
import com.belderex.core.ChromeSessionProvider
import com.belderex.core.RemoteConfig

import com.belderex.core.AnalyticsTracker as Analytics

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import base.BaseViewModel

import overlay.VideoOverlayChannel

/**
 * Some types are imported under aliases, so `AdjustService` and `Analytics` here are
 * `AdjustRevenueTracker` and `AnalyticsTracker`.
 */
@HiltViewModel
class ChromeTabViewModel @Inject constructor(
    val remoteConfigService: RemoteConfig,
    val analytics: Analytics,
    val adjustService: AdjustService,
    val chromeSessionProvider: ChromeSessionProvider,
    val consentManagerRepository: ConsentManagerRepository,
    val videoOverlayChannel: VideoOverlayChannel,
    val premiumManager: PremiumManager,
    val aatKitService: AdManager
) : BaseViewModel()
