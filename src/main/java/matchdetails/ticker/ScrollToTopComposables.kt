/*
 * Provides a ready-made composable that draws the scroll-to-top drawable centred inside a small
 * row. The icon is tinted with the current Material theme's onSurface colour, so its colour comes
 * from the theme rather than the drawable.
 */
package matchdetails.ticker

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.belderex.core.DrawableResources

object ScrollToTopComposables {
    /**
     * The row is fixed at 10dp square, and Modifier.size respects the incoming constraints, so the
     * image's 16dp request is clamped and it is drawn at 10dp.
     */
    val `lambda-1`: @Composable () -> Unit = {
        Row(
            modifier = Modifier.size(10.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(DrawableResources.scrollToTop),
                contentDescription = "",
                modifier = Modifier
                    .size(16.dp)
                    .offset(0.dp, 0.dp)
                    .padding(0.dp, 0.dp, 0.dp, 0.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colors.onSurface)
            )
        }
    }
}
