/*
 * Defines the two tabs of a cup group screen, standings and matches, as singleton TabPage objects.
 * Each holds a view model that stays null until its Init composable runs hiltViewModel(). Until
 * then the safe calls make onStart, onStop and trackScreen do nothing. Once set, onStart and
 * onStop start and stop the view model's updates, and trackScreen logs a screen view with the
 * competition and group ids.
 */
package cup

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.ResourceIds2
import com.belderex.homefeature.viewmodels.CupMatchesViewModel
import tabs.TabPage

sealed class CupGroupPage : TabPage() {
    object TablePage : CupGroupPage() {
        override val titleRes = ResourceIds2.tableTitle

        /**
         * Lives on a singleton object, so it holds whichever view model the latest Init assigned
         * and stays set after that composition leaves.
         */
        private var viewModel: TableViewModel? = null
        private const val trackingKey = "cup_group_standings"

        override fun onStart() {
            viewModel?.startUpdates()
        }

        override fun onStop() {
            viewModel?.stopUpdates()
        }

        /**
         * tableMode is "extended" only when extendedMode's value is true; false or null both give
         * "default".
         */
        override fun trackScreen(origin: String) {
            viewModel?.analytics()?.let { analytics ->
                analytics.logScreenView(
                    screenName = trackingKey,
                    // A blank origin falls back to the one the tracker recorded last
                    origin = if (origin.isBlank()) analytics.lastOrigin() else origin,
                    competitionId = viewModel?.competitionId(),
                    groupId = viewModel?.groupId(),
                    tableMode = if (viewModel?.extendedMode()?.value == true) "extended" else "default"
                )
            }
        }

        @Composable
        override fun Init() {
            // Must run before the lifecycle and tracking calls have any effect, because it assigns
            // the view model they read.
            viewModel = hiltViewModel()
        }
    }

    object MatchesPage : CupGroupPage() {
        override val titleRes = ResourceIds2.matchesTitle

        private var viewModel: CupMatchesViewModel? = null

        override fun onStart() {
            viewModel?.startUpdates()
        }

        override fun onStop() {
            viewModel?.stopUpdates()
        }

        /**
         * Uses the same blank-origin fallback as the table page but sends no table mode.
         */
        override fun trackScreen(origin : String) {
            viewModel?.analytics()?.let { analytics ->
                analytics.logScreenView(
                    screenName = "cup_group_matches",
                    origin = if (origin.isBlank()) analytics.lastOrigin() else origin,
                    competitionId = viewModel?.competitionId(),
                    groupId = viewModel?.groupId())
            }
        }

        @Composable
        override fun Init() {
            viewModel = hiltViewModel()
        }
    }
}
