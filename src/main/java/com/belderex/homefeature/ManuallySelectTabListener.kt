/*
 * Returning true for every item lets BottomNavigationView show any tapped tab as selected without
 * further action.
 */
package com.belderex.homefeature

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView

internal object ManuallySelectTabListener : BottomNavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return true
    }
}
