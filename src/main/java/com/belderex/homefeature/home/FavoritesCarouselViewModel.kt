/*
 * Declares a view model for a favorites carousel that holds an analytics tracker and remote config
 * and adds no behavior of its own.
 */
package com.belderex.homefeature.home

import app.startup.LifecycleViewModel
import com.belderex.core.AnalyticsTracker
import com.belderex.core.RemoteConfig

class FavoritesCarouselViewModel(
    val analytics: AnalyticsTracker,
    val remoteConfigService: RemoteConfig,
) : LifecycleViewModel()
