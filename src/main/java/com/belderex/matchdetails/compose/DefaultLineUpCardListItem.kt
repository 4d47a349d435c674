/*
 * Parcelable list entry that draws one LineUps value through DefaultLineUpCard. Its key is derived
 * from that value's hash.
 */
package com.belderex.matchdetails.compose

import android.os.Parcelable
import androidx.compose.runtime.Composable
import app.repository.ConsentManager
import com.belderex.core.models.LineUps
import kotlinx.parcelize.Parcelize

@Parcelize
data class DefaultLineUpCardListItem(
    val lineUps: LineUps
) : ConsentManager(), Parcelable {

    @Composable
    override fun ListComposable() {
        DefaultLineUpCard(lineUps)
    }

    /**
     * Lineups with equal hash codes produce the same key, and a change to the hash changes the
     * key.
     */
    override fun getKey(): String = "default_lineup_${lineUps.hashCode()}"

}
