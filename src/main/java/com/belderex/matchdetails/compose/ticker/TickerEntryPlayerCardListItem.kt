/*
 * Holds one player-goal ticker row that draws itself and can be written to and rebuilt from a
 * Parcel. ListComposable sends taps to the ticker view model, and writeToParcel and the parcel
 * constructor move the seven fields in one shared order.
 */
package com.belderex.matchdetails.compose.ticker

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.repository.ConsentManager
import richtext.clickableModifier
import ticker.TickerPlayerCard
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel

data class TickerEntryPlayerCardListItem(
    val tickerType: String,
    override val id: String,
    val name: String,
    val image: String,
    val team: String,
    val card: Int,
    val showDivider: Boolean
) : ConsentManager(), Parcelable {

    override val type: String = "TICKER_PLAYER_CARD"

    @Composable
    override fun ListComposable() {
        // hiltViewModel returns the same instance for repeated calls within one view model store
        // owner, so every row shares these.
        val tickerViewModel: TickerViewModel = hiltViewModel()
        val matchDetailsViewModel: MatchDetailsViewModel = hiltViewModel()
        TickerPlayerCard(
            Modifier.clickableModifier {
                // The status is null when matchLiveData has no value or no data yet, and the click
                // is still forwarded.
                tickerViewModel.onTickerEntryClick(
                    tickerType,
                    matchDetailsViewModel.matchLiveData.value?.data?.status
                )
            },
            name, image, team, card, showDivider
        )
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a reorder on either side shifts every
     * later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tickerType)
        out.writeString(id)
        out.writeString(name)
        out.writeString(image)
        out.writeString(team)
        out.writeInt(card)
        // The flag is stored as 1 or 0 and read back as nonzero.
        out.writeInt(if (showDivider) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android can find it when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<TickerEntryPlayerCardListItem> {

        override fun createFromParcel(parcel: Parcel): TickerEntryPlayerCardListItem {
            return TickerEntryPlayerCardListItem(parcel)
        }

        override fun newArray(size: Int): Array<TickerEntryPlayerCardListItem?> {
            return arrayOfNulls(size)
        }
    }
}
