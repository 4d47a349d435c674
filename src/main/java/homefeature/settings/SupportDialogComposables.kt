/*
 * Holds fixed composable lambdas for the support dialog and the list around it: an animated
 * offline banner, the dialog title and button text, and a list divider. In the divider, the 16dp
 * horizontal padding comes before the background, so the 1dp line is drawn inset from both edges.
 */
package homefeature.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belderex.core.R2
import theme.CyreZaTheme

object SupportDialogComposables {

    // Banner shown while there is no network connection
    val lambda1: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            modifier = Modifier
                .background(CyreZaTheme.colors.bannerBackground)
                .fillMaxWidth()
                .height(40.dp),
            contentAlignment = Alignment.Center
        ) {
            // The message is a literal drawn in white whatever the theme, so it depends on
            // bannerBackground for contrast; the 40dp box centres it.
            Text(
                "No internet connection",
                color = Color.White,
            )
        }
    }

    /**
     * Dialog title text, looked up from resources each time it is composed.
     */
    val lambda2: @Composable () -> Unit = {
        Text(
            text = stringResource(R2.supportDialogTitle),
        )
    }

    // Thin divider line between list items
    val lambda3: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .padding(horizontal = 16.dp)
                .background(
                    MaterialTheme.colors.onSurface.copy(alpha = 0.08f)
                )
        )
    }

    /**
     * Like the title, this button text takes no scope receiver, so it fits a plain composable
     * slot.
     */
    val lambda4: @Composable () -> Unit = {
        Text(
            text = stringResource(R2.supportDialogButton),
        )
    }
}
