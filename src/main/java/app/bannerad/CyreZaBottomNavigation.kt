/*
 * Draws the tab bar and the bottom banner in one column, with the banner placed once, above or
 * below the bar as the start-up flag says. The back stack entry is observed as state, so each
 * navigation recomposes the bar and moves the selection.
 */
package app.bannerad

import ads.aatkit.AdLibraryService
import androidx.compose.foundation.layout.Column
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.belderex.CyreZaActivityViewModel

/**
 * The app's tab bar with the bottom banner ad, which sits above the bar unless the start-up config
 * puts it below. A tab switch keeps each tab's back stack.
 */
@Composable
fun CyreZaBottomNavigation(navController: NavHostController, viewModel: CyreZaActivityViewModel) {
    val bannerBelow = AdLibraryService.isBannerBelowNavBarEnabled()
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Null before any destination is on the stack, and then no tab is selected.
    val currentRoute = backStackEntry?.destination?.route

    Column {
        if (!bannerBelow) BottomBannerAd(navController = navController)
        BottomNavigation(backgroundColor = MaterialTheme.colors.surface) {
            bottomNavItems.forEach { item ->
                val selected = currentRoute == item.screen.route()
                val iconRes = if (selected) item.selectedResId else item.unselectedResId
                BottomNavigationItem(
                    selected = selected,
                    onClick = {
                        navController.navigate(item.screen.route()) {
                            // Pops back to the start destination and saves what was popped.
                            // Leaving Tables with a page pushed for News keeps the stack short,
                            // and restoreState brings that page back when Tables is tapped again.
                            popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                            // Tapping the tab already shown does not stack a second copy of it.
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    icon = { if (iconRes != -1) Icon(painterResource(iconRes), contentDescription = null) },
                    label = { Text(stringResource(item.screen.item.titleRes)) },
                )
            }
        }
        if (bannerBelow) BottomBannerAd(navController = navController)
    }
}
