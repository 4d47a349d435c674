package containers

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable

/** The box that holds a universal list. */
@Composable
fun ListContainer(content: @Composable () -> Unit) {
    Box {
        content()
    }
}
