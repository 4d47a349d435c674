/*
 * Holds one reusable composable lambda drawing GridContent's placeholder cell.
 */
package ui.basics

import androidx.compose.runtime.Composable

object GridSingletons {
    val contentLambda: @Composable () -> Unit = {
        GridContent.drawGrid()
    }
}
