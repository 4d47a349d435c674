/*
 * Hilt view model that only carries remote config, analytics and revenue tracking services as
 * public, constructor-injected properties.
 */
package com.belderex.newsfeature

import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.RemoteConfig

import com.belderex.core.AnalyticsTracker as Analytics

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import base.BaseViewModel

@HiltViewModel
class NewsArticleWebViewViewModel @Inject constructor(
    val remoteConfigService: RemoteConfig,
    val analytics: Analytics,
    val adjustService: AdjustRevenueTracker
) : BaseViewModel()
