/*
 * Holds a shared composable lambda that shows the statistics empty state.
 */
package matchdetails.compose

import androidx.compose.runtime.Composable
import app.emptystate.StatsEmptyState

object StatisticsPageSingletons {

    val composable: @Composable () -> Unit = { StatsEmptyState() }
}
