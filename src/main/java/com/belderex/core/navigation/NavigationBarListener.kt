/*
 * Screen switches a host supplies for the bottom navigation; NavigationBarHelper calls each one
 * with its default arguments.
 */
package com.belderex.core.navigation

interface NavigationBarListener {
    fun openToday(day: Int = 1, changeTab: Boolean = false)
    fun openHome()
    fun openAllLeagues(editMode: Boolean = false, changeTab: Boolean = false)
    fun openAllCupMatches(changeTab: Boolean = false)
    fun openNews(postponeLoadingNews: Boolean = false)
    fun openSettings()
    fun openCupTables(showScorer: Boolean = false)
}
