package app.common

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/** What a tap on the app bar refreshes: the screen that shows it provides its own. */
fun interface CyreZaRefresher {
    suspend fun refresh()
}

/** Without a screen's refresher, a tap on the bar refreshes nothing. */
val LocalCyreZaRefresher = staticCompositionLocalOf { CyreZaRefresher { } }

fun toArgbInt(color: Color): Int = color.toArgb()
