package app.bannerad

import app.nav.BottomNavItem as NavItem

/**
 * The NavHost's main destinations. Each is one of the bottom navigation's routes (app.nav.BottomNavItem):
 * Teams is the day's matches, Home the favourites page.
 */
enum class Screen(val item: NavItem) {
    Home(NavItem.HomeItem2),
    Matches(NavItem.MatchesItem),
    Teams(NavItem.TodayItem),
    Tables(NavItem.TablesItem),
    Leagues(NavItem.LeaguesItem),
    News(NavItem.NewsItem),
    Settings(NavItem.SettingsItem);

    fun route(): String = item.route
}
