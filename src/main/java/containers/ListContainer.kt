package containers

import androidx.compose.runtime.Composable
import ui.basics.BoundsProvider

/**
 * The box that holds a universal list: it publishes the list's on-screen range, inside which the rows that draw
 * within bounds (ui.basics.WithinBounds: match rows, highlights, info cards ...) show their content.
 */
@Composable
fun ListContainer(content: @Composable () -> Unit) {
    BoundsProvider(content)
}
