/*
 * Defines a composable title function whose body is empty.
 */
package ui.basics

import androidx.compose.runtime.Composable

object LargeTitleContent {
    @Composable
    fun drawLargeTitle() {
        // Renders nothing.
    }
}
