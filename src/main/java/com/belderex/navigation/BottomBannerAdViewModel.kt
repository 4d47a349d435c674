/*
 * Exposes remote config, revenue tracking and analytics dependencies as public properties of a
 * lifecycle view model, with no logic of its own.
 */
package com.belderex.navigation

import app.startup.LifecycleViewModel
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.AnalyticsTracker
import com.belderex.core.RemoteConfig

class BottomBannerAdViewModel(
    val remoteConfigService: RemoteConfig,
    val adjustService: AdjustRevenueTracker,
    val analytics: AnalyticsTracker
) :
    LifecycleViewModel() {


}
