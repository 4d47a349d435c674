package com.belderex.ui

import tracking.Analytics
import viewmodel.BaseViewModel

/**
 * Holds only the Analytics instance passed in and keeps no scroll state.
 */
class ScrollToTopViewModel(
    val analytics: Analytics
) : BaseViewModel()
