/*
 * Funnels TabLayout callbacks into one tabSelected method. Every selection calls it, while a
 * reselect calls it only if no select or reselect has been seen yet.
 */
package com.fentalix.inapppurchase.utils

import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab

import java.util.concurrent.atomic.AtomicBoolean

abstract class TabSelectedListener : OnTabSelectedListener {

    private val tabSelected = AtomicBoolean(false)

    abstract fun tabSelected(tab: Tab)

    override fun onTabReselected(tab: Tab) {
        // The flag is never cleared, so this fires at most once.
        if (!tabSelected.getAndSet(true)) tabSelected(tab)
    }

    override fun onTabSelected(tab: Tab) {
        tabSelected.set(true)
        tabSelected(tab)
    }

    override fun onTabUnselected(tab: Tab) = Unit
}
