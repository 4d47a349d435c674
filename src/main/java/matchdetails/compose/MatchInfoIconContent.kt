/*
 * Draws the 28dp leading icon of a match info row, preferring a remote iconUrl and otherwise
 * mapping the icon name to a bundled drawable. Both kinds go through the same Coil painter, and
 * only bundled drawables get the theme's primary tint.
 */
package matchdetails.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.belderex.core.R
import com.belderex.core.models.MatchInfo
import components.rememberImageModel
import matchdetails.R as MatchDetailsR

@Composable
fun MatchInfoIconContent(info: MatchInfo) {
    val iconUrl = info.iconUrl
    // A non-blank iconUrl overrides icon completely; model is typed Any because it holds either an
    // image model or a drawable resource id.
    val model: Any = if (!iconUrl.isNullOrBlank()) {
        rememberImageModel(iconUrl)
    } else {
        // Unknown or null icon names fall back to ic_info; weather comes from this module's
        // resources and the rest come from core.
        when (info.icon) {
            "stream" -> R.drawable.ic_stream
            "kick_off" -> R.drawable.ic_kick_off
            "venue" -> R.drawable.ic_venue
            "referee" -> R.drawable.ic_referee
            "weather" -> MatchDetailsR.drawable.ic_weather
            else -> R.drawable.ic_info
        }
    }

    val painter = rememberAsyncImagePainter(model)
    // Built-in icons are tinted, remote icons keep their own colors.
    val colorFilter = if (info.iconUrl.isNullOrBlank()) {
        ColorFilter.tint(MaterialTheme.colors.primary)
    } else {
        null
    }

    Image(
        painter = painter,
        contentDescription = "",
        modifier = Modifier.size(28.dp),
        colorFilter = colorFilter
    )
}
