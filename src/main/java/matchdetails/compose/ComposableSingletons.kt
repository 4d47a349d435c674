/*
 * Holds one shared composable lambda that shows the lineup empty state.
 */
package matchdetails.compose

import androidx.compose.runtime.Composable
import app.emptystate.LineupEmptyState

internal object ComposableSingletons {
    val lineUpLambda: @Composable () -> Unit = {
        LineupEmptyState()
    }
}
