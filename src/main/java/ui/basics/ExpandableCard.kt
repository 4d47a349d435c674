/*
 * Shows a full-width column with a header that is always composed and, below it, content that
 * AnimatedVisibility grows in and shrinks out vertically from the top. The caller owns
 * expandedState and expands or collapses the card by changing its target state.
 */
package ui.basics

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth

@Composable
fun ExpandableCard(
    header: @Composable () -> Unit,
    content: @Composable () -> Unit,
    expandedState: MutableTransitionState<Boolean>
) {
    // Both transitions are remembered so the same objects survive recomposition. Each uses a 500
    // ms tween anchored at the top edge, so the content unrolls downward and rolls back up.
    val enterTransition =
        remember { expandVertically(animationSpec = tween(500), expandFrom = Alignment.Top) }
    val exitTransition =
        remember { shrinkVertically(animationSpec = tween(500), shrinkTowards = Alignment.Top) }

    Column(
        Modifier.fillMaxWidth()
    ) {
        header()
        BoundsProvider {
            AnimatedVisibility(
                content = { content() },
                enter = enterTransition,
                exit = exitTransition,
                visibleState = expandedState
            )
        }
    }
}
