/*
 * Describes one substitution entry in the match ticker. It renders the incoming and outgoing
 * players through SubstitutionTickerEntry and reports taps to TickerViewModel, together with the
 * match status held by MatchDetailsViewModel. The list identifies the item by its id and a fixed
 * kind string. It can also be sent through Android Parcels, so writeToParcel and ParcelCreator
 * must keep the same field order: the eight strings first, then showDivider as an int.
 */
package com.belderex.matchdetails.compose.ticker

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel

import com.belderex.core.models.Match
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel

import modifiers.clickableItem

import resource.Resource

import tickeritems.TickerListItem

import tickerviews.SubstitutionTickerEntry

data class TickerEntrySubstitutionListItem(
    val tickerType: String,
    private val id: String,
    private val playerInName: String,
    private val playerInSubtitle: String,
    private val playerInImage: String,
    private val playerOutName: String,
    private val playerOutSubtitle: String,
    private val playerOutImage: String,
    private val showDivider: Boolean,
) : TickerListItem(), Parcelable {
    @Composable
    override fun ListComposable() {
        val tickerViewModel: TickerViewModel = hiltViewModel()
        // Both view models come from Hilt, scoped to the surrounding navigation entry or owner
        // rather than created per item.
        val matchDetailsViewModel: MatchDetailsViewModel = hiltViewModel()
        SubstitutionTickerEntry(
            modifier = Modifier.clickableItem {
                // The status is read only at click time; if the cast resource or its data is null,
                // null is passed as the status.
                tickerViewModel.onEntryClicked(
                    tickerType,
                    (matchDetailsViewModel.match.e() as Resource<Match?>?)?.data?.status
                )
            },
            playerInName = playerInName,
            playerInSubtitle = playerInSubtitle,
            playerInImage = playerInImage,
            playerOutName = playerOutName,
            playerOutSubtitle = playerOutSubtitle,
            playerOutImage = playerOutImage,
            showDivider = showDivider
        )
    }

    /**
     * Declared in the body rather than the constructor, so kind is left out of the data-class
     * equals, hashCode, copy and the parcel.
     */
    private val kind: String = "TICKER_SUBSTITUTION"

    override fun getItemId(): String = id
    override fun getKind(): String = kind

    class ParcelCreator : Parcelable.Creator<TickerEntrySubstitutionListItem> {
        override fun createFromParcel(parcel: Parcel): TickerEntrySubstitutionListItem {
            // Reads must follow writeToParcel exactly; a null string in the parcel makes the !!
            // throw.
            return TickerEntrySubstitutionListItem(
                tickerType = parcel.readString()!!,
                id = parcel.readString()!!,
                playerInName = parcel.readString()!!,
                playerInSubtitle = parcel.readString()!!,
                playerInImage = parcel.readString()!!,
                playerOutName = parcel.readString()!!,
                playerOutSubtitle = parcel.readString()!!,
                playerOutImage = parcel.readString()!!,
                showDivider = parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<TickerEntrySubstitutionListItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tickerType)
        out.writeString(id)
        out.writeString(playerInName)
        out.writeString(playerInSubtitle)
        out.writeString(playerInImage)
        out.writeString(playerOutName)
        out.writeString(playerOutSubtitle)
        out.writeString(playerOutImage)
        // The Boolean travels as 1 or 0, and any nonzero value reads back as true.
        out.writeInt(if (showDivider) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TickerEntrySubstitutionListItem> = ParcelCreator()
    }
}
