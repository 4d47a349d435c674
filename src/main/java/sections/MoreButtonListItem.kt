package sections

import androidx.compose.runtime.Composable
import app.deeplink.DeepLinks
import app.ui.pager.LocalNavController
import ui.basics.LargeButton
import ui.basics.SquareCard
import ui.universallist.UniversalListItem

/**
 * The button under the home page's today section (the config's more_button title): opens the
 * matches tab on [day], 1 being today.
 */
class MoreButtonListItem(private val title: String, private val day: Int) : UniversalListItem() {

    @Composable
    override fun ListComposable() {
        val navController = LocalNavController.current.navController
        SquareCard {
            LargeButton(title = title, onClick = { navController.navigate(DeepLinks.todayLink(day)) })
        }
    }

    override fun getTrackingName(): String = "home_more_$day"
}
