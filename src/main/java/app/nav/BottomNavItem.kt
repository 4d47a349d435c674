/*
 * Defines the fixed set of bottom navigation entries. Each entry pairs the route string used to
 * navigate with the string resource for its visible title.
 */
package app.nav

import androidx.annotation.StringRes
import eu.cyreza.cyreza_wm.R

sealed class BottomNavItem(val route: String, @StringRes val titleRes: Int) {
    object MatchesItem : BottomNavItem("matches", R.string.matches_string)
    object TodayItem : BottomNavItem("today/{day}?live={live}", R.string.bottom_nav_today)
    object HomeItem2 : BottomNavItem("home", R.string.bottom_nav_favourites)
    /**
     * Braced segments are Navigation argument placeholders, and the ones after "?" are optional
     * query arguments.
     */
    object TablesItem : BottomNavItem("tables?showGroups={showGroups}&showScorers={showScorers}&expandTables={expandTables}", R.string.cup_bottom_nav_tables)
    object LeaguesItem : BottomNavItem("leagues", R.string.bottom_nav_leagues)
    object NewsItem : BottomNavItem("news", R.string.bottom_nav_news)
    object SettingsItem : BottomNavItem("settings", R.string.bottom_nav_settings)
}
