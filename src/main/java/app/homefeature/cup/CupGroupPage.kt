/*
 * Defines the two tabs of a cup group page, standings and matches, as singleton ScreenTracker
 * objects. Each object's Content stores the Hilt view model for the current composition in a
 * private field. trackPage, onStart and onStop then read that field, so they do nothing until
 * Content has run at least once. Because the objects are singletons, the field keeps the view
 * model from the most recent composition.
 */
package app.homefeature.cup

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import app.lazylist.ScreenTracker
import com.belderex.FlavourConstants
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.R
import com.belderex.homefeature.viewmodels.CupMatchesViewModel

sealed class CupGroupPage : ScreenTracker() {
    object TablePage : CupGroupPage() {
        private var tableViewModel: TableViewModel? = null
        private const val SCREEN_ID = "cup_group_standings"
        @Composable
        override fun Content() {
            // Assigned during composition so that the non-composable callbacks below can reach the
            // view model.
            tableViewModel = hiltViewModel()
        }
        override fun trackPage(origin: String) {
            // A blank origin falls back to the analytics' last recorded origin. The filter is
            // "extended" only when extendedState is exactly true; false or null both log
            // "default".
            val analytics = tableViewModel?.analytics
            analytics?.logPageImpression(
                SCREEN_ID,
                origin.ifBlank { analytics.getLastOrigin() },
                competitionId = FlavourConstants.CUP_COMPETITION_ID,
                filter = if (tableViewModel?.extendedState?.value == true) "extended" else "default",
                groupNumber = tableViewModel?.getGroupId(),
            )
        }
        override fun onStart() {
            tableViewModel?.startRefreshTimer()
        }
        override fun onStop() {
            tableViewModel?.stopRefreshTimer()
        }
        /**
         * Returns a string resource id, not a numeric depth.
         */
        override val depth: Int get() = R.string.standings
    }

    object MatchesPage : CupGroupPage() {
        private var matchesViewModel: CupMatchesViewModel? = null
        @Composable
        override fun Content() {
            matchesViewModel = hiltViewModel()
        }
        override fun trackPage(origin: String) {
            val analytics = matchesViewModel?.analytics
            // The matches view model's cupId is logged as the group number.
            analytics?.logPageImpression(
                "cup_group_matches",
                origin.ifBlank { analytics.getLastOrigin() },
                competitionId = FlavourConstants.CUP_COMPETITION_ID,
                groupNumber = matchesViewModel?.cupId,
            )
        }
        override fun onStart() {
            // Resumes and pauses the matches refresh together with the page lifecycle, as
            // TablePage does with its refresh timer.
            matchesViewModel?.resumeRefresh()
        }
        override fun onStop() {
            matchesViewModel?.pauseRefresh()
        }
        override val depth: Int get() = R.string.matches
    }
}
