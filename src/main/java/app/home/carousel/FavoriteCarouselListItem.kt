/*
 * A list row that shows a list of Competition favorites either as a carousel or as a grid,
 * choosing between them by a flag read from the list view model.
 */
package app.home.carousel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.belderex.core.models.coredata.Competition
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.universallist.UniversalListItem

data class FavoriteCarouselListItem(
    private val favorites: List<Competition>
) : UniversalListItem() {
    @Composable
    override fun Content() {
        // Fails at once with this message if composed outside any ViewModelStoreOwner, since
        // hiltViewModel needs an owner to scope the model.
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val viewModel: UniversalListViewModel = hiltViewModel(owner)

        // Recomposes whenever the flag flow emits, so the row switches between carousel and grid
        // without the item being rebuilt.
        val isFavoritesCarouselEnabled by viewModel.favoritesCarousel.collectAsState()
        when {
            isFavoritesCarouselEnabled -> FavoritesCarousel(favorites)
            else -> FavoritesGrid(favorites)
        }
    }

    @Composable
    override fun itemPadding(): Dp = 0.dp

    /**
     * Equal favorite lists give the same hash and so the same tracking name.
     */
    override fun getTrackingName(): String = "carousel_${favorites.hashCode()}"
}
