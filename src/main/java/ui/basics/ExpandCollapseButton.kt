/*
 * Animates a switch of content each time the expanded flag flips, scaling the old content out and
 * then scaling the new content in, with the content supplied by
 * ExpandCollapseButtonSingletons.contentLambda.
 */
package ui.basics

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.with
import androidx.compose.runtime.Composable

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun ExpandCollapseButton(expanded: Boolean) {
    // The scaleIn tween is 200 ms long with a 200 ms delay, so it starts only once the 200 ms
    // scaleOut has finished and the two never overlap.
    AnimatedContent(targetState = expanded, transitionSpec = {
        scaleIn(tween(200, 200)) with scaleOut(tween(200))
    }, content = ExpandCollapseButtonSingletons.contentLambda)
}
