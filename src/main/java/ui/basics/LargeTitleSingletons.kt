/*
 * Holds two composable lambdas, each created once, that call the two large-title functions.
 */
package ui.basics

import androidx.compose.runtime.Composable

object LargeTitleSingletons {

    val titleContent: @Composable () -> Unit = {
        LargeTitleContent.drawLargeTitle()
    }

    val titleContent2: @Composable () -> Unit = {
        LargeTitleContent2.drawLargeTitle2()
    }
}
