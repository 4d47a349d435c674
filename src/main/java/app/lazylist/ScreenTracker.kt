/*
 * Lets each screen tracker record pages, react to start and stop, and draw content at a given
 * depth.
 */
package app.lazylist

import androidx.compose.runtime.Composable

abstract class ScreenTracker {
    abstract fun trackPage(page: String = "")

    abstract fun onStart()

    abstract fun onStop()

    @Composable
    abstract fun Content()

    abstract val depth: Int
}
