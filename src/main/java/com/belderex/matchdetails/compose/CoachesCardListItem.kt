/*
 * Parcelable list entry that draws both teams and their coaches through CoachesCard. Its key is
 * the four strings joined in order.
 */
package com.belderex.matchdetails.compose

import android.os.Parcelable
import androidx.compose.runtime.Composable
import app.repository.ConsentManager
import kotlinx.parcelize.Parcelize

@Parcelize
data class CoachesCardListItem(
    val homeTeam: String,
    val homeCoach: String,
    val awayTeam: String,
    val awayCoach: String,
) : ConsentManager(), Parcelable {

    @Composable
    override fun ListComposable() {
        CoachesCard(homeTeam, homeCoach, awayTeam, awayCoach)
    }

    /**
     * The strings are joined with no separator between them.
     */
    override fun getKey(): String = homeTeam + homeCoach + awayTeam + awayCoach

}
