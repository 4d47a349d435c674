/*
 * Holds one text entry of the match ticker, draws it through the shared ticker list composable,
 * and can be written to and rebuilt from a Parcel. While drawn, it reports visibility two ways: an
 * effect marks the entry id as seen once it comes within bounds, and a modifier callback tracks
 * the ticker type together with the current match status. writeToParcel and CREATOR must handle
 * the fields in the same order, with booleans stored as ints.
 */
package com.belderex.matchdetails.compose.ticker

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel

import listitems.TickerListItem

import tickerui.TickerListItemComposable

import visibility.WithinBounds
import visibility.markTickerItemSeen

/**
 * Ein Match Ticker Eintrag mit Text
 *
 * @property title Title des Text
 * @property text Primäre Text
 * @property showDivider Soll eine Linie angezeigt werden
 * @property timelineText evtl Uhrzeit des Tickers
 * @property id Eindeutige Identifikator
 */
data class TickerEntryTextListItem(
    val tickerType: String,
    val title: String,
    val text: String,
    var showDivider: Boolean,
    val timelineText: String,
    override val id: String,
    val isWelcomeText: Boolean,
    val largeTitle: Boolean,
    val matchEventId: Int,
    val noPadding: Boolean
) : TickerListItem(), Parcelable {

    override val defaultText: String = "TICKER_DEFAULT_TEXT"

    @Composable
    override fun ListComposable() {
        // hiltViewModel returns the instance scoped to the nearest ViewModelStoreOwner, so both
        // view models are shared with other items in that scope.
        val tickerViewModel: TickerViewModel = hiltViewModel()
        val viewModel: MatchDetailsViewModel = hiltViewModel()
        Box {
            // Reports the entry as seen once it comes within bounds
            WithinBounds(threshold = 1.dp) {
                // The constant key keeps recomposition from restarting the effect, so
                // markEntrySeen runs once each time this content enters composition.
                LaunchedEffect("TickerEntrySeen") {
                    tickerViewModel.markEntrySeen(id)
                }
            }
            TickerListItemComposable(
                modifier = Modifier.markTickerItemSeen {
                    // Status is null when the live data has no value or no data, and that null is
                    // passed on as the match status.
                    val integer = viewModel.matchLiveData.value?.data?.status

                    tickerViewModel.trackTickerItemSeen(
                        tickerType = tickerType,
                        matchStatus = integer,
                    )
                },
                title = title,
                text = text,
                showDivider = showDivider,
                timelineText = timelineText,
                isWelcomeText = isWelcomeText,
                largeTitle = largeTitle,
                noPadding = noPadding,
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the reads in createFromParcel exactly, or values land in the
     * wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tickerType)
        dest.writeString(title)
        dest.writeString(text)
        // Booleans are written as 1 or 0, and createFromParcel reads any non-zero value as true.
        dest.writeInt(if (showDivider) 1 else 0)
        dest.writeString(timelineText)
        dest.writeString(id)
        dest.writeInt(if (isWelcomeText) 1 else 0)
        dest.writeInt(if (largeTitle) 1 else 0)
        dest.writeInt(matchEventId)
        dest.writeInt(if (noPadding) 1 else 0)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when unparceling this type.
     */
    companion object CREATOR : Parcelable.Creator<TickerEntryTextListItem> {
        override fun createFromParcel(parcel: Parcel): TickerEntryTextListItem {
            // Each !! throws if a string slot holds null, so a parcel with a null string cannot be
            // restored.
            return TickerEntryTextListItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<TickerEntryTextListItem?> {
            return arrayOfNulls(size)
        }
    }
}
