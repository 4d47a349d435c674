/*
 * Exposes an ad manager and an analytics tracker to an app bar, adding no logic.
 */
package com.belderex.ui.appbar

import com.belderex.core.AdManager
import com.belderex.core.AnalyticsTracker as Analytics

import app.startup.LifecycleViewModel

class CyreZaAppBarViewModel(
    val aatKitService: AdManager,
    val analytics: Analytics,
) : LifecycleViewModel() {
}
