/*
 * Wraps a player ticker entry as a parcelable universal-list item that holds the display data and
 * passes it to TickerEntryPlayerCard when drawn. A tap is tracked through TickerViewModel with the
 * ticker type and the current match status. The id serves as the tracking name and a fixed string
 * as the tag.
 */
package matchdetails.ticker

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel
import ui.basics.noRippleClickable
import ui.universallist.UniversalListItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class TickerEntryPlayerCardListItem(
    val tickerType: String,
    private val id: String,
    private val name: String,
    private val image: String,
    private val team: String,
    private val card: Int,
    private val showDivider: Boolean,
) : UniversalListItem(), Parcelable {

    /**
     * Because this is declared in the body rather than the constructor, Parcelize does not write
     * it to the parcel, and it is not part of the data class's equals. Every instance gives the
     * same tag.
     */
    private val cardType = "TICKER_PLAYER_CARD"

    @Composable
    override fun ListComposable() {
        // The match status is read from matchLiveData only when a click happens. The safe calls
        // pass null if no value or data has been loaded yet.
        val viewModel = hiltViewModel<TickerViewModel>()
        val matchDetailsViewModel = hiltViewModel<MatchDetailsViewModel>()
        // card is passed as eventType, so only the values 4, 5 and 6 show an icon.
        TickerEntryPlayerCard(
            modifier = Modifier.noRippleClickable {
                viewModel.trackTickerClick(tickerType, matchDetailsViewModel.matchLiveData.value?.data?.status)
            },
            name = name,
            image = image,
            team = team,
            eventType = card,
            showDivider = showDivider
        )
    }

    override fun getTrackingName(): String {
        return id
    }

    override fun getTag(): String {
        return cardType
    }
}
