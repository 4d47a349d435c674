package com.belderex.homefeature.fragments.home

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The item animator of the home and single-day lists; the lists switch its change animations off.
 */
class CustomItemAnimator : DefaultItemAnimator()
