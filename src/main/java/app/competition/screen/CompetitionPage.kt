/*
 * Three singleton pages (scorers, standings, matches) each keep the view model that their Content
 * composable resolves through Hilt and use it to forward start/stop lifecycle calls and to log a
 * screen view with the page's route. Content must compose before onStart, onStop or logEvent have
 * any effect, because until then the stored reference is null and every call returns early. Each
 * page clears its reference when its composition is disposed, so the page object never keeps a
 * view model from a composition that has gone away.
 */
package app.competition.screen

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.lists.Page
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.norverix.view_models.ScorersViewModel
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.ResourceIds2

sealed class CompetitionPage : Page() {

    object ScorersPage : CompetitionPage() {
        val route = "scorers"
        override val titleRes = ResourceIds2.scorersTitle
        /**
         * Null until Content composes and again after it leaves composition. While null, onStart,
         * onStop and logEvent do nothing.
         */
        private var scorersViewModel: ScorersViewModel? = null

        @Composable
        override fun Content() {
            val viewModel: ScorersViewModel = hiltViewModel()
            scorersViewModel = viewModel
            DisposableEffect(viewModel) {
                // The identity check stops the disposal of an older composition from clearing a
                // reference that a newer composition has already replaced with its own view model.
                onDispose { if (scorersViewModel === viewModel) scorersViewModel = null }
            }
        }

        override fun onStart() {
            scorersViewModel?.start()
        }

        override fun onStop() {
            scorersViewModel?.stop()
        }

        override fun logEvent(origin: String) {
            // With no composed view model there is nothing to read round or filter state from, so
            // no event is logged.
            scorersViewModel ?: return
            val analytics =
                scorersViewModel?.analytics()
                    ?: return
            analytics.logScreenView(
                screen = route,
                screenView = origin.ifBlank { analytics.defaultScreenView() },
                round = scorersViewModel?.selectedRound(),
            )
        }
    }

    object TablePage : CompetitionPage() {
        val route = "standings"
        override val titleRes = ResourceIds2.standingsTitle
        /**
         * Null outside composition, in the same way as the scorers reference; while null, the
         * lifecycle and logging calls below do nothing.
         */
        private var tableViewModel: TableViewModel? = null

        @Composable
        override fun Content() {
            val viewModel: TableViewModel = hiltViewModel()
            tableViewModel = viewModel
            DisposableEffect(viewModel) {
                onDispose { if (tableViewModel === viewModel) tableViewModel = null }
            }
        }

        override fun onStart() {
            tableViewModel?.start()
        }

        override fun onStop() {
            tableViewModel?.stop()
        }

        override fun logEvent(origin: String) {
            tableViewModel ?: return
            val analytics =
                tableViewModel?.analytics()
                    ?: return
            // The filter state is nullable at two levels; only an explicit true counts as
            // extended, so a missing view model, filter or value all map to false.
            val isExtended = (tableViewModel?.extendedFilter()?.value == true)
            Log.d("TEST_KTE", "logging analytics with filter = ${if (isExtended) "extended" else "default"}")
            analytics.logScreenView(
                screen = route,
                screenView = origin.ifBlank { analytics.defaultScreenView() },
                round = tableViewModel?.selectedRound(),
                tableStatsView = if (tableViewModel?.extendedFilter()?.value == true) "extended" else "default",
            )
        }
    }

    object MatchesPage : CompetitionPage() {
        val route = "matches"
        override val titleRes = ResourceIds2.matchesTitle
        /**
         * Null outside composition, in the same way as the other pages' references.
         */
        private var roundsViewModel: RoundsViewModel? = null

        @Composable
        override fun Content() {
            val viewModel: RoundsViewModel = hiltViewModel()
            roundsViewModel = viewModel
            DisposableEffect(viewModel) {
                onDispose { if (roundsViewModel === viewModel) roundsViewModel = null }
            }
        }

        override fun onStart() {
            roundsViewModel?.start()
        }

        override fun onStop() {
            roundsViewModel?.stop()
        }

        override fun logEvent(origin: String) {
            roundsViewModel ?: return
            val analytics =
                roundsViewModel?.analytics()
                    ?: return
            analytics.logScreenView(
                screen = route,
                screenView = origin.ifBlank { analytics.defaultScreenView() },
                round = roundsViewModel?.selectedRound(),
                timeSlot = roundsViewModel?.selectedTimeSlot()?.takeIf { it != -1 },
            )
        }
    }
}
