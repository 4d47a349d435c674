/*
 * Provides the two cup tab pages, group standings and scorers, as singleton objects of a sealed
 * ScreenTracker subclass. Each page stores its Hilt view model when Content composes. It then uses
 * that stored reference to start and stop refresh timers and to log page tracking. Until the first
 * composition, those calls do nothing because the reference is null. Both pages report the cup
 * competition id.
 */
package app.homefeature.cup

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import app.lazylist.ScreenTracker
import com.belderex.FlavourConstants
import com.belderex.norverix.view_models.ScorersViewModel
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.R2

sealed class CupTablesPage : ScreenTracker() {

    object Groups : CupTablesPage() {
        override val depth: Int = R2.string.cup_tables_tab_groups
        val screenName = "cup_all_groups_standings"

        /**
         * Held on a singleton, so the reference outlives any single composition and is replaced by
         * the latest one.
         */
        private var viewModel: TableViewModel? = null

        @Composable
        override fun Content() {
            // This reassigns on every recomposition; hiltViewModel gives back the same instance
            // for the same owner.
            viewModel = hiltViewModel<TableViewModel>()
        }

        override fun onStart() {
            viewModel?.startRefreshTimer()
        }

        override fun onStop() {
            viewModel?.stopRefreshTimer()
        }

        // A blank origin falls back to the last origin known to the analytics.
        override fun trackPage(origin: String) {
            viewModel?.let { vm ->
                val analytics = vm.analytics ?: return
                val effectiveOrigin = origin.ifBlank { analytics.getLastOrigin() }
                // A null or false state gives "default"; only true gives "extended".
                val mode = if (viewModel?.extendedState?.value == true) "extended" else "default"
                analytics.logPageImpression(
                    screenName,
                    effectiveOrigin,
                    competitionId = FlavourConstants.CUP_COMPETITION_ID,
                    filter = mode
                )
            }
        }
    }

    object Scorers : CupTablesPage() {
        override val depth: Int = R2.string.competition_tab_scorers
        val screenName = "cup_all_groups_scorers"

        private var viewModel: ScorersViewModel? = null

        @Composable
        override fun Content() {
            viewModel = hiltViewModel<ScorersViewModel>()
        }

        override fun onStart() {
            viewModel?.startTimer()
        }

        override fun onStop() {
            viewModel?.stopTimer()
        }

        // A blank origin falls back to the last origin known to the analytics.
        override fun trackPage(origin: String) {
            viewModel?.let { vm ->
                val analytics = vm.analytics ?: return
                val effectiveOrigin = origin.ifBlank { analytics.getLastOrigin() }
                // Unlike Groups, no filter value is sent here.
                analytics.trackScreen(
                    screenName,
                    effectiveOrigin,
                    competitionId = FlavourConstants.CUP_COMPETITION_ID
                )
            }
        }
    }
}
