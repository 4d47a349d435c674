package insets

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBars
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

/** The whole screen's height, the status bar included, for an overlay lifted over that bar. */
fun Modifier.fillScreenHeight(): Modifier = composed {
    height(LocalConfiguration.current.screenHeightDp.dp + WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
}
