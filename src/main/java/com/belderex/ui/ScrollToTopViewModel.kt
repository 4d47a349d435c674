/*
 * Exposes an analytics tracker to its users and adds no behavior beyond BaseViewModel.
 */
package com.belderex.ui

import com.belderex.core.AnalyticsTracker as Analytics
import base.BaseViewModel

class ScrollToTopViewModel(
    val analytics: Analytics
) : BaseViewModel()
