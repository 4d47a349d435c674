/*
 * Turns a bottom navigation selection into a screen switch and records analytics context for it.
 * Every call first clears the ad library's from-notification flag and sets the analytics origin to
 * bottom navigation. It then maps the menu id to one listener method and afterwards stores the
 * name of that screen as the next known screen. An id not in the list still resets both values but
 * opens nothing and leaves nextKnownScreen unchanged.
 */
package com.belderex.core.navigation

import android.view.MenuItem
import com.belderex.AppModule
import com.belderex.R
import com.belderex.adlibrary.AdLibraryService

class NavigationBarHelper(val listener: NavigationBarListener) {
    fun onItemSelected(menuItem: MenuItem) {
        AdLibraryService.fromNotification = false
        AppModule.firebase.analytics().currentOrigin = "bottom_navigation"
        // Each branch calls the listener with its default arguments, for example openToday with
        // day 1 and changeTab false.
        when (menuItem.itemId) {
            R.id.navigation_favourites -> {
                listener.openHome()
                AppModule.firebase.analytics().nextKnownScreen = "home"
            }
            R.id.navigation_today -> {
                listener.openToday()
                AppModule.firebase.analytics().nextKnownScreen = "today"
            }
            R.id.navigation_all_matches -> {
                listener.openAllCupMatches()
                AppModule.firebase.analytics().nextKnownScreen = "cup_all_matches"
            }
            R.id.navigation_tables -> {
                listener.openCupTables()
                AppModule.firebase.analytics().nextKnownScreen = "cup_all_groups_standings"
            }
            R.id.navigation_all_leagues -> {
                listener.openAllLeagues()
                AppModule.firebase.analytics().nextKnownScreen = "all_competitions"
            }
            R.id.navigation_news -> {
                listener.openNews()
                AppModule.firebase.analytics().nextKnownScreen = "all_news"
            }
            R.id.navigation_settings -> {
                listener.openSettings()
                AppModule.firebase.analytics().nextKnownScreen = "settings"
            }
        }
    }
}
