/*
 * Parcelable list entry that draws a title and subtitle row with a URL icon, a resource icon, an
 * optional divider and tracking data through DefaultMatchInfoCard. Its tracking name is built from
 * the displayed text and icons.
 */
package com.belderex.matchdetails.compose

import android.os.Parcelable
import androidx.compose.runtime.Composable
import ui.universallist.UniversalListItem
import matchdetails.compose.DefaultMatchInfoCard
import com.belderex.matchdetails.view_models.TrackingUrlData
import kotlinx.parcelize.Parcelize

@Parcelize
data class DefaultMatchInfoListItem(
    val title: String,
    val subtitle: String,
    val iconUrl: String = "",
    val icon: Int,
    val showDivider: Boolean,
    val trackingUrlData: TrackingUrlData
) : UniversalListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        DefaultMatchInfoCard(title, subtitle, iconUrl, icon, showDivider, trackingUrlData)
    }

    /**
     * Uses only title, subtitle, iconUrl and the icon id. With the default empty iconUrl, title
     * "A", subtitle "B" and icon 5 give "AB5"; showDivider and trackingUrlData play no part.
     */
    override fun getTrackingName(): String = title + subtitle + iconUrl + icon.toString()

}
