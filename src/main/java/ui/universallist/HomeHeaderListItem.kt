/*
 * A list item that draws the home header title and toggles the favorites carousel through the view
 * model after ten taps.
 */
package ui.universallist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.basics.LargeTitle
import ui.basics.noRippleClickable

data class HomeHeaderListItem(
    private val title: String,
    private val analytics: String
) : UniversalListItem(analytics) {

    @Composable
    override fun ListComposable() {
        val viewModel: UniversalListViewModel = hiltViewModel()

        // The tap count lives only as long as the composition and resets to 0 after each toggle,
        // so every tenth tap toggles again.
        val counter = remember { mutableStateOf(0) }

        LargeTitle(
            modifier = Modifier.noRippleClickable {
                counter.value++
                if (counter.value >= 10) {
                    viewModel.toggleFavoritesCarousel()
                    counter.value = 0
                }
            },
            title = title
        )
    }

    override fun getTrackingName(): String {
        // Appends the raw title, so the title News gives home_header_News.
        return "home_header_$title"
    }
}
