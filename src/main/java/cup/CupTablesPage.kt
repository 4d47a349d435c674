/*
 * Defines the private tabs of the cup-wide view, standings for all groups and top scorers, using
 * the same pattern as the group pages. Each singleton gets its view model from Init, forwards
 * onStart and onStop to that view model's updates, and logs screen views. These views carry only
 * the competition id, not a group id.
 */
package cup

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.norverix.view_models.ScorersViewModel
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.ResourceIds2
import tabs.TabPage

private sealed class CupTablesPage : TabPage() {
    object GroupStandingsPage : CupTablesPage() {
        override val titleRes = ResourceIds2.groupsTitle

        /**
         * Null until Init runs, so every call on it before then is skipped.
         */
        private var viewModel: TableViewModel? = null
        val trackingKey = "cup_all_groups_standings"

        override fun onStart() {
            viewModel?.startUpdates()
        }

        override fun onStop() {
            viewModel?.stopUpdates()
        }

        /**
         * A false or missing extendedMode value reports the "default" table mode.
         */
        override fun trackScreen(origin: String) {
            viewModel?.analytics()?.let { analytics ->
                analytics.logScreenView(
                    screenName = trackingKey,
                    // A blank origin falls back to the one the tracker recorded last
                    origin = if (origin.isBlank()) analytics.lastOrigin() else origin,
                    competitionId = viewModel?.competitionId(),
                    tableMode = if (viewModel?.extendedMode()?.value == true) "extended" else "default")
            }
        }

        @Composable
        override fun Init() {
            viewModel = hiltViewModel()
        }
    }

    object ScorersPage : CupTablesPage() {
        override val titleRes = ResourceIds2.scorersTitle

        private var viewModel: ScorersViewModel? = null
        val trackingKey = "cup_all_groups_scorers"

        override fun onStart() {
            viewModel?.startUpdates()
        }

        override fun onStop() {
            viewModel?.stopUpdates()
        }

        /**
         * Unlike the standings page, this page logs no table mode, only origin and competition id.
         */
        override fun trackScreen(origin: String) {
            viewModel?.analytics()?.let { analytics ->
                analytics.logScreenView(
                    screenName = trackingKey,
                    origin = if (origin.isBlank()) analytics.lastOrigin() else origin,
                    competitionId = viewModel?.competitionId())

            }
        }

        @Composable
        override fun Init() {
            // Replaces any view model from an earlier Init, since the object itself is shared.
            viewModel = hiltViewModel()
        }
    }
}
