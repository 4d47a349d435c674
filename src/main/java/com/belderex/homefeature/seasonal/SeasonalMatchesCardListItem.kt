/*
 * A list item that shows one competition's matches inside a square card: a header, then one row
 * per match, each given the competition id and the shared kick-off time. Equality and hashing
 * combine competition and kickOffTime, and the item is parcelled as the competition followed by
 * the time.
 */
package com.belderex.homefeature.seasonal

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

import com.belderex.core.models.TodayCompetition

import ui.basics.SquareCard

import app.homefeature.seasonal.CompetitionHeader

import app.scorebox.MatchRow

import ui.universallist.UniversalListItem as TickerListItem

class SeasonalMatchesCardListItem(
    val competition: TodayCompetition,
    val kickOffTime: Long
) : TickerListItem(), Parcelable {

    /**
     * The tracking name depends only on the hash of the matches list, so two items with equal
     * matches but different kick-off times share a name.
     */
    override fun getTrackingName(): String = "seasonal_matches_card_${competition.matches.hashCode()}"

    @Composable
    override fun ListComposable() {
        SquareCard {
            Column {
                CompetitionHeader(competition)
                for (match in competition.matches) {
                    MatchRow(match, competition.competitionId, kickOffTime)
                }
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeasonalMatchesCardListItem) return false
        return competition == other.competition && kickOffTime == other.kickOffTime
    }

    override fun hashCode(): Int {
        var result = competition.hashCode()
        // Combines the same two fields that equals compares with a factor of 31, so equal items
        // get equal hashes.
        result = 31 * result + kickOffTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "SeasonalMatchesCardListItem(competition=$competition, kickOffTime=$kickOffTime)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(competition, flags)
        parcel.writeLong(kickOffTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeasonalMatchesCardListItem> = object : Parcelable.Creator<SeasonalMatchesCardListItem> {
            override fun createFromParcel(parcel: Parcel): SeasonalMatchesCardListItem {
                // Reads in the order writeToParcel wrote; the non-null assertion throws if the
                // competition was written as null.
                val competition = parcel.readParcelable<TodayCompetition>(SeasonalMatchesCardListItem::class.java.classLoader)!!
                return SeasonalMatchesCardListItem(
                    competition = competition,
                    kickOffTime = parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<SeasonalMatchesCardListItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
