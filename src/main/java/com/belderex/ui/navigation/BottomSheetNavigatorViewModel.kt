/*
 * Exposes an analytics tracker to a bottom-sheet navigator, with no other state.
 */
package com.belderex.ui.navigation

import com.belderex.core.AnalyticsTracker as Analytics

import app.startup.LifecycleViewModel

class BottomSheetNavigatorViewModel(
    val analytics: Analytics,
) : LifecycleViewModel()
