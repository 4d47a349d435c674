/*
 * Composable content lambdas for a debug view over a lazy list. They are kept as values so they
 * can be passed straight into animated containers and lazy item slots. One shows the latest event
 * string, one a tiny placeholder item, and one a pill-shaped scroll-to-top label.
 */
package app.lazylist

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppTheme
import ui.basics.RichText

object AnalyticsDebugComposables {

    /**
     * Receives the event text as the animation's target state and shows only the part before the
     * first "<br>", so "A<br>B" displays "A".
     */
    val latestEventContent: @Composable() (AnimatedVisibilityScope.(targetState: String) -> Unit) = { item ->
        Column(
            Modifier
                .padding(horizontal = 2.dp)
                .fillMaxWidth()
        ) {

            // The heading appears only for non-blank text, so an empty event leaves just an empty
            // text line.
            if (item.isNotBlank()) {
                Text(
                    text = "LATEST EVENT",
                    style = MaterialTheme.typography.body1.copy(fontSize = 8.sp),
                )
            }

            // only the first line of the event is shown
            RichText(
                text = item.split("<br>").firstOrNull() ?: "",
                style = MaterialTheme.typography.body1.copy(fontSize = 10.sp),
            )
        }
    }

    /**
     * A 1dp box gives the lazy list an item that takes almost no space.
     */
    val spacerContent: @Composable() (LazyItemScope.() -> Unit) = {
        Box(Modifier.size(1.dp))
    }

    /**
     * Shadow and background come before padding, so both fill the rounded pill around the padded
     * text rather than only the glyph area.
     */
    val scrollToTopContent: @Composable() (AnimatedVisibilityScope.() -> Unit) = {
        Text(
            text = "Scroll to top",
            color = AppTheme.colors.buttonTextColor,
            fontSize = 12.sp,
            modifier = Modifier
                .shadow(2.dp, RoundedCornerShape(50.dp))
                .background(AppTheme.colors.buttonBackgroundColor, RoundedCornerShape(50.dp))
                .padding(10.dp)
        )
    }
}
