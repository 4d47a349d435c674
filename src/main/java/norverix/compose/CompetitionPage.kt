/*
 * Defines three competition screens (matches, scorers and standings) as singleton objects of one
 * sealed type. Each page's Content gets its view model from the current ViewModelStoreOwner
 * through a remembered factory and keeps it in a private field. onStart and onStop start or stop
 * that view model's timer, and trackPage sends a screen event through the view model's analytics.
 * These calls work only after Content has stored a view model and before its effect is disposed;
 * otherwise they do nothing. Because the pages are objects, each field is shared by every use of
 * that page.
 */
package norverix.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.lazylist.ScreenTracker
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.norverix.view_models.ScorersViewModel
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.R
import ui.viewmodel.rememberViewModelFactory

sealed class CompetitionPage : ScreenTracker() {
    abstract val titleRes: Int
    override val depth: Int get() = titleRes

    object MatchesPage : CompetitionPage() {
        val route: String
            get() = "matches"

        override val titleRes: Int
            get() = R.string.roundTableMatches

        /**
         * Holds the view model from the latest composition; it is null before Content first runs
         * and after that composition is disposed.
         */
        private var roundsViewModel: RoundsViewModel? = null

        @Composable
        override fun Content() {
            val owner = LocalViewModelStoreOwner.current
            // Throws IllegalStateException if composed with no owner, rather than creating an
            // unscoped view model.
            checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
            val factory = rememberViewModelFactory(owner)
            // With a null key, this returns the instance already stored in the owner's
            // ViewModelStore for this class, so recompositions reuse one view model.
            val vm = viewModel(RoundsViewModel::class.java, owner, null, factory)
            roundsViewModel = vm
            // Clears the field only if it still points to this instance, so disposing an old
            // composition cannot erase a newer one's view model.
            DisposableEffect(vm) { onDispose { if (roundsViewModel === vm) roundsViewModel = null } }
        }


        override fun onStart() {
            roundsViewModel?.startTimer()
        }

        override fun onStop() {
            roundsViewModel?.stopTimer()
        }

        override fun trackPage(origin: String) {
            // Skips tracking entirely when nothing is composed or the view model has no analytics.
            val vm = roundsViewModel ?: return
            val analytics = vm.analytics ?: return

            // A blank origin falls back to the last recorded origin, and a requested round of -1
            // is sent as null: -1 gives no round id, while 5 gives 5.
            analytics.trackScreen(
                route,
                origin.ifBlank { analytics.getLastOrigin() },
                competitionId = vm.competitionId,
                roundId = vm.requestedRound.takeIf { it != -1 }
            )
        }
    }

    object ScorersPage : CompetitionPage() {
        val route: String
            get() = "scorers"

        override val titleRes: Int
            get() = R.string.roundTableScorers

        private var scorersViewModel: ScorersViewModel? = null

        @Composable
        override fun Content() {
            val owner = LocalViewModelStoreOwner.current
            checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
            val factory = rememberViewModelFactory(owner)
            val vm = viewModel(ScorersViewModel::class.java, owner, null, factory)
            scorersViewModel = vm
            DisposableEffect(vm) { onDispose { if (scorersViewModel === vm) scorersViewModel = null } }
        }

        override fun onStart() {
            scorersViewModel?.startTimer()
        }

        override fun onStop() {
            scorersViewModel?.stopTimer()
        }

        override fun trackPage(origin: String) {
            val vm = scorersViewModel ?: return
            val analytics = vm.analytics ?: return

            analytics.trackScreen(
                route,
                origin.ifBlank { analytics.getLastOrigin() },
                competitionId = vm.competitionId
            )
        }
    }

    object TablePage : CompetitionPage() {
        val route: String
            get() = "standings"

        override val titleRes: Int
            get() = R.string.roundTableStandings

        private var tableViewModel: TableViewModel? = null

        @Composable
        override fun Content() {
            val owner = LocalViewModelStoreOwner.current
            checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
            val factory = rememberViewModelFactory(owner)
            val vm = viewModel(TableViewModel::class.java, owner, null, factory)
            tableViewModel = vm
            DisposableEffect(vm) { onDispose { if (tableViewModel === vm) tableViewModel = null } }
        }

        override fun onStart() {
            tableViewModel?.startRefreshTimer()
        }

        override fun onStop() {
            tableViewModel?.stopRefreshTimer()
        }

        override fun trackPage(origin: String) {
            val vm = tableViewModel ?: return
            val analytics = vm.analytics ?: return

            // The category is "extended" only when extendedState holds exactly true; false or null
            // both give "default".
            analytics.trackScreen(
                screenName = route,
                origin = origin.ifBlank { analytics.getLastOrigin() },
                competitionId = vm.getCompetitionId(),
                category = if (vm.extendedState.value == true) "extended" else "default"
            )
        }
    }
}
