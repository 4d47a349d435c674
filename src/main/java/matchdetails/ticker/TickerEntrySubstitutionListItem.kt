/*
 * Wraps the data for one substitution entry as a parcelable list item that a universal list can
 * hold and render. When drawn, it passes its stored values to TickerEntrySubstitution. A tap on
 * the entry is reported to the ticker view model together with the current match status.
 */
package matchdetails.ticker

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel
import ui.basics.noRippleClickable
import kotlinx.parcelize.Parcelize
import ui.universallist.UniversalListItem

@Parcelize
data class TickerEntrySubstitutionListItem(
    val tickerType: String,
    val id: String,
    private val playerInName: String,
    private val playerInSubtitle: String,
    private val playerInImage: String,
    private val playerOutName: String,
    private val playerOutSubtitle: String,
    private val playerOutImage: String,
    private val showDivider: Boolean,
) : UniversalListItem(), Parcelable {

    /**
     * Every substitution item returns this same tag, whatever its data.
     */
    override fun getTag(): String = "TICKER_SUBSTITUTION"

    @Composable
    override fun ListComposable() {
        // Both view models are resolved from the current ViewModelStoreOwner, so they are the same
        // instances that other composables under that owner see.
        val tickerViewModel: TickerViewModel = hiltViewModel()
        val viewModel: MatchDetailsViewModel = hiltViewModel()
        TickerEntrySubstitution(
            modifier = Modifier.noRippleClickable {
                // The status is read when the tap happens, not at composition, and it is null if
                // the live data has no value or no data yet.
                val matchStatus = viewModel.matchLiveData.value?.data?.status
                tickerViewModel.trackTickerClick(tickerType = tickerType, eventId = matchStatus)
            },
            playerInName = playerInName,
            playerInSubtitle = playerInSubtitle,
            playerInImage = playerInImage,
            playerOutName = playerOutName,
            playerOutSubtitle = playerOutSubtitle,
            playerOutImage = playerOutImage,
            showDivider = showDivider,
        )
    }

}
