/*
 * Holds one player-goal ticker row that draws itself and can be written to and rebuilt from a
 * Parcel. Taps call onTickerEntryClick with tickerType and the current match status, which may be
 * null. Both ints are written last and read back as raw ints without any decoding.
 */
package com.belderex.matchdetails.compose.ticker

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.repository.ConsentManager
import richtext.clickableModifier
import ticker.TickerPlayerGoal
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel

data class TickerEntryPlayerGoalListItem(
    val tickerType: String,
    override val id: String,
    val name: String,
    val image: String,
    val team: String,
    val eventType: Int,
    val eventQualifier: Int
) : ConsentManager(), Parcelable {

    override val type: String = "TICKER_PLAYER_GOAL"

    @Composable
    override fun ListComposable() {
        // Each row takes these view models from the current store owner, not a fresh instance per
        // row.
        val tickerViewModel: TickerViewModel = hiltViewModel()
        val matchDetailsViewModel: MatchDetailsViewModel = hiltViewModel()
        TickerPlayerGoal(
            Modifier.clickableModifier {
                tickerViewModel.onTickerEntryClick(
                    tickerType,
                    matchDetailsViewModel.matchLiveData.value?.data?.status
                )
            },
            name, image, team, eventType, eventQualifier
        )
    }

    /**
     * Read order must match writeToParcel. The !! throws if a null string is read back, for
     * example from a parcel written in a different layout.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tickerType)
        out.writeString(id)
        out.writeString(name)
        out.writeString(image)
        out.writeString(team)
        // eventType goes before eventQualifier, and the constructor relies on that order.
        out.writeInt(eventType)
        out.writeInt(eventQualifier)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TickerEntryPlayerGoalListItem> {

        override fun createFromParcel(parcel: Parcel): TickerEntryPlayerGoalListItem {
            return TickerEntryPlayerGoalListItem(parcel)
        }

        override fun newArray(size: Int): Array<TickerEntryPlayerGoalListItem?> {
            // All slots start as null.
            return arrayOfNulls(size)
        }
    }
}
