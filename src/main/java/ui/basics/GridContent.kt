package ui.basics

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object GridContent {
    @Composable
    fun drawGrid() {
        // An empty box used as a placeholder cell.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
        }
    }
}
