/*
 * Draws a sponsored card with an optional live badge, a tappable row of icon, title, subtitle and
 * an optional colored call-to-action, plus a small corner label. A one-time impression effect
 * fires when the card first composes. Tapping runs a haptic pulse and then hands the current
 * Android Context to onClick.
 */
package matchdetails.compose

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.richtext.LiveBadge
import app.richtext.SponsoredInfoRow
import ui.basics.SquareCard
import ui.basics.WithinBounds
import components.rememberImageModel
import theme.AppTheme
import theme.textColorFor
import coil.compose.rememberAsyncImagePainter
import com.belderex.core.ResourceIds2
import com.belderex.matchdetails.view_models.TrackingUrlData

@Composable
fun SponsoredMatchInfoCard(
    title: String,
    subtitle: String,
    iconUrl: String,
    ctaTitle: String,
    color: Color,
    showLive: Boolean,
    trackingUrlData: TrackingUrlData,
    onImpression: () -> Unit,
    onClick: (Context) -> Unit,
) {
    SquareCard {
        WithinBounds(maxHeight = 1.dp) {
            // The Unit key starts this effect once, when it enters composition, and never again on
            // recomposition. The lambda keeps the onImpression from that first composition, so a
            // new callback passed later is not invoked.
            LaunchedEffect(Unit) { onImpression() }
        }

        MatchInfoTrackingUrl(trackingUrlData)

        if (showLive) {
            LiveBadge()
        }

        val haptics = LocalHapticFeedback.current
        // The Context is read during composition because the click lambda below runs outside it
        // and cannot read composition locals.
        val context = LocalContext.current
        SponsoredInfoRow(
            modifier = Modifier.clickable {
                // The haptic pulse runs before onClick, so the user gets feedback even if onClick
                // starts a long or navigating action.
                haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                onClick(context)
            },
            title = title,
            subtitle = subtitle,
            icon = {
                Image(
                    painter = rememberAsyncImagePainter(model = rememberImageModel(iconUrl)),
                    contentDescription = "",
                    modifier = Modifier.size(27.dp)
                )
            },
            cta = {
                if (ctaTitle.isNotBlank()) {
                    Box(
                        modifier = Modifier
                            .height(32.dp)
                            .background(color, RoundedCornerShape(6.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            ctaTitle,
                            modifier = Modifier.padding(horizontal = 8.dp),
                            color = textColorFor(color),
                            style = AppTheme.typography.labelSmall,
                        )
                    }
                }
            },
            requestButtonAccessibilityFocus = true
        )

        // Alignment.TopEnd pins the label to the card's top-right corner, where it overlaps the
        // other content instead of following it.
        Text(
            stringResource(ResourceIds2.cornerLabel),
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(2.dp),
            style = AppTheme.typography.bodySmall.copy(fontSize = 8.sp),
        )
    }
}
