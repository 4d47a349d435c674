/*
 * Holds a composable lambda with an AnimatedVisibilityScope receiver, so callers can hand the live
 * icon straight to an animated-visibility block as its content.
 */
package homefeature.today

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.belderex.core.R
import theme.AppTheme

/**
 * The icon is loaded through Coil's async image painter from a drawable resource id and drawn at
 * 24dp.
 */
object TodayCompetitionsTitleLambda {

    // Live indicator icon, tinted with the theme's live colour
    val liveIcon: @Composable AnimatedVisibilityScope.() -> Unit = {
        Image(
            rememberAsyncImagePainter(R.drawable.icon_live_broadcast),
            "isLive",
            Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(AppTheme.colors.live)
        )
    }
}
