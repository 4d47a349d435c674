/*
 * Adds top padding equal to the system status bar height. The height is read from the platform's
 * status_bar_height dimension resource in pixels and converted to dp with the current density.
 */
package app.lazylist

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.foundation.layout.padding

fun Modifier.statusBarPadding() = composed {
    val context = LocalContext.current
    val density = LocalDensity.current
    // remember has no keys, so the height is looked up once per call site and kept across
    // recompositions.
    val statusBarHeight by remember {
        with(density) {
            val statusBarId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            mutableStateOf(context.resources.getDimensionPixelSize(statusBarId).toDp())
        }
    }
    padding(top = statusBarHeight)
}
