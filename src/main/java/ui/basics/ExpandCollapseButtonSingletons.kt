/*
 * Keeps one composable lambda that passes its AnimatedContentScope receiver and Boolean on to
 * ExpandCollapseButtonContent.
 */
package ui.basics

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

object ExpandCollapseButtonSingletons {
    val contentLambda: @Composable AnimatedContentScope.(Boolean) -> Unit = { it ->
        ExpandCollapseButtonContent.drawExpandCollapseButton(this, it)
    }
}
