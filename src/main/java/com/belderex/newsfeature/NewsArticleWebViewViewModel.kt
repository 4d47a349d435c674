package com.belderex.newsfeature

import com.belderex.core.AdjustService
import com.belderex.core.RemoteConfigService

import analytics.Analytics

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import viewmodel.BaseViewModel

/**
 * Only carries three injected services as public properties; it adds no state or methods.
 */
@HiltViewModel
class NewsArticleWebViewViewModel @Inject constructor(
    val remoteConfigService: RemoteConfigService,
    val analytics: Analytics,
    val adjustService: AdjustService
) : BaseViewModel()
