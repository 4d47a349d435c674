/*
 * Describes one ticker text entry as a parcelable list item and draws it with TickerEntryText. It
 * marks the entry as seen through the ticker view model once its content is composed, and it
 * reports clicks together with the current match status. Its fields feed TickerEntryText's
 * parameters directly, some under new names.
 */
package matchdetails.ticker

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel
import kotlinx.parcelize.Parcelize
import ui.basics.WithinBounds
import ui.basics.noRippleClickable
import ui.universallist.UniversalListItem

@SuppressLint("ParcelCreator")
@Parcelize
data class TickerEntryTextListItem(
    val tickerType: String,
    val title: String,
    val text: String,
    var showDivider: Boolean,
    val timelineText: String,
    val id: String,
    val isWelcomeText: Boolean,
    val largeTitle: Boolean,
    val matchEventId: Int,
    val noPadding: Boolean,
) : UniversalListItem(), Parcelable {

    override fun getTag(): String = "TICKER_DEFAULT_TEXT"

    /**
     * The entry's id serves as its tracking name, the same value later passed to markSeen.
     */
    override fun getTrackingName(): String = id

    @Composable
    override fun ListComposable() {
        val tickerViewModel: TickerViewModel = viewModel()
        val viewModel: MatchDetailsViewModel = viewModel()
        Box {
            WithinBounds(maxHeight = 1.dp) {
                // Because the key is a constant, the effect starts once each time this content
                // enters composition and is not restarted on recomposition.
                LaunchedEffect(key1 = "TickerEntrySeen") { tickerViewModel.markSeen(id) }
            }
            TickerEntryText(
                Modifier.noRippleClickable {
                    // The status is read at click time from the live data's current value; if the
                    // resource or its data is null, null is passed to trackTickerClick.
                    val matchResource = viewModel.matchLiveData.value
                    tickerViewModel.trackTickerClick(
                        tickerType,
                        matchResource?.data?.status
                    )
                },
                title = title,
                text = text,
                showDivider = showDivider,
                timelineText = timelineText,
                timelineFirst = isWelcomeText,
                isHighlighted = largeTitle,
                isFirstRow = noPadding
            )
        }
    }
}
