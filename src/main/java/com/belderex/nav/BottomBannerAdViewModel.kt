package com.belderex.nav

import com.belderex.core.AdjustService
import com.belderex.core.RemoteConfigService

import analytics.Analytics

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import viewmodel.BaseViewModel

/**
 * Holds no logic of its own; it only exposes its injected services as public properties.
 */
@HiltViewModel
class BottomBannerAdViewModel @Inject constructor(
    val remoteConfigService: RemoteConfigService,
    val adjustService: AdjustService,
    val analytics: Analytics
) : BaseViewModel()
