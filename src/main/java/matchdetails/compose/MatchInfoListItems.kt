package matchdetails.compose

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.ui.pager.LocalNavController
import coil.compose.rememberAsyncImagePainter
import com.belderex.matchdetails.view_models.TrackingUrlData
import components.rememberImageModel
import ui.basics.Divider
import ui.basics.SimpleListItem
import ui.universallist.UniversalListItem

/**
 * One info row of the match details (kick-off, venue, referee ...): its icon (the remote one when given), title and
 * subtitle; its tracking URLs load once when it shows.
 */
@Composable
fun DefaultMatchInfoCard(
    title: String,
    subtitle: String,
    iconUrl: String,
    icon: Int,
    showDivider: Boolean,
    trackingUrlData: TrackingUrlData,
) {
    MatchInfoTrackingUrl(trackingUrlData)
    SimpleListItem(
        title = title,
        subtitle = subtitle,
        leading = {
            Image(
                painter = rememberAsyncImagePainter(if (iconUrl.isNotBlank()) rememberImageModel(iconUrl) else icon),
                contentDescription = "",
                modifier = Modifier.size(28.dp),
            )
        },
    )
    if (showDivider) Divider()
}

/**
 * A sponsored info row of the match details: shown as SponsoredMatchInfoCard, with its impression and call-to-action
 * handlers.
 */
class SponsoredMatchInfoListItem(
    private val title: String,
    private val subtitle: String,
    private val iconUrl: String,
    private val ctaTitle: String,
    private val ctaColor: Int,
    private val showDivider: Boolean,
    private val analyticsUrls: TrackingUrlData,
    private val onImpressionEvent: () -> Unit,
    private val onCtaEvent: (Context) -> Unit,
) : UniversalListItem() {
    @Composable
    override fun ListComposable() {
        SponsoredMatchInfoCard(title, subtitle, iconUrl, ctaTitle, Color(ctaColor), false, analyticsUrls, onImpressionEvent, onCtaEvent)
        if (showDivider) Divider()
    }

    override fun getTrackingName(): String = "sponsored_match_info_${analyticsUrls.id}"
}

/**
 * The row of the match's round or group in its competition; a tap opens that round or group.
 */
class RoundMatchInfoListItem(
    private val roundTitle: String,
    private val competitionName: String,
    private val competitionId: Int,
    private val showDivider: Boolean,
    private val onNavigate: (NavController) -> Unit,
) : UniversalListItem() {
    @Composable
    override fun ListComposable() {
        val navController = LocalNavController.current.navController
        SimpleListItem(
            modifier = Modifier.clickable { onNavigate(navController) },
            title = roundTitle,
            subtitle = competitionName,
            trailing = { Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null, tint = MaterialTheme.colors.primary) },
        )
        if (showDivider) Divider()
    }

    override fun getTrackingName(): String = "round_match_info_${competitionId}_$roundTitle"
}
