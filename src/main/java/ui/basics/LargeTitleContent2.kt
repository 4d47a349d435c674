/*
 * A second composable title function, also with an empty body.
 */
package ui.basics

import androidx.compose.runtime.Composable

object LargeTitleContent2 {
    @Composable
    fun drawLargeTitle2() {
        // Renders nothing.
    }
}
