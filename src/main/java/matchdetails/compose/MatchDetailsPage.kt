/*
 * Defines the match-details tabs as singleton pages, each pairing a tab id with the view models it
 * obtains while composed. Content() resolves those view models through Hilt and caches them in the
 * object's fields, so onStart, onStop and trackPage only act after a first composition; before
 * that the fields are null and those calls do nothing. onStart and onStop drive each tab's refresh
 * or ticker timer, and trackPage logs a page impression built from the route, origin, competition
 * and current match data. Because each page is an object, the cached view models outlive any one
 * composition and are replaced on the next.
 */
package matchdetails.compose

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import app.lazylist.ScreenTracker as Page
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.ResourceIds2
import com.belderex.matchdetails.view_models.LineUpViewModel
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.StatisticsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel

sealed class MatchDetailsPage : Page() {
    /**
     * Tab identifier supplied by each page; titleRes and depth both return this same value, so
     * changing it moves the tab title and the depth together.
     */
    abstract val tabId: Int
    val titleRes: Int get() = tabId
    override val depth: Int get() = tabId

    object Details : MatchDetailsPage() {
        /**
         * Set only by Content(); it stays null until the page has been composed, which makes
         * trackPage return without logging anything.
         */
        private var matchDetailsViewModel: MatchDetailsViewModel? = null

        @Composable
        override fun Content() {
            // Reassigned on every recomposition; hiltViewModel returns the instance scoped to the
            // current ViewModelStoreOwner, so the field holds whichever instance was resolved by
            // the last composition of this page.
            matchDetailsViewModel =
                hiltViewModel<MatchDetailsViewModel>()
        }

        /**
         * Details has no timer of its own, so both lifecycle hooks do nothing.
         */
        override fun onStart() = Unit

        override fun onStop() = Unit

        override fun trackPage(origin: String) {
            // Both guards exit silently: with no view model before composition, or no analytics on
            // it, no impression is logged.
            val viewModel: MatchDetailsViewModel = matchDetailsViewModel ?: return
            val analytics = viewModel.analytics ?: return
            val route = route
            // A blank origin such as "" or "  " is replaced by the analytics' last recorded
            // origin; a non-blank origin is passed through unchanged.
            val pageName = origin.ifBlank { analytics.getLastOrigin() }
            val competitionId = viewModel.currentCompetitionId
            // Match id and status are read separately from the live data's current value; each is
            // null while that value or its data is absent, and logPageImpression then receives null.
            val matchId = viewModel.matchLiveData.value?.data?.matchId?.toInt()
            val matchStatus = viewModel.matchLiveData.value?.data?.status
            analytics.logPageImpression(
                screenName = route,
                origin = pageName,
                competitionId = competitionId,
                matchStatus = matchStatus,
                detailId = matchId
            )
        }

        override val tabId: Int = ResourceIds2.tabDetails

        /**
         * The logged screen name for this page; Details, Lineup, Stats and Events each log their
         * own fixed route here.
         */
        val route: String = "match_details"

    }

    object Lineup : MatchDetailsPage() {
        private var matchDetailsViewModel: MatchDetailsViewModel? = null
        private var lineUpViewModel: LineUpViewModel? = null

        @Composable
        override fun Content() {
            matchDetailsViewModel =
                hiltViewModel<MatchDetailsViewModel>()
            lineUpViewModel =
                hiltViewModel<LineUpViewModel>()
        }

        override fun onStart() {
            // If Content() has not run yet, lineUpViewModel is null and the timer is not started;
            // onStop skips stopping it in the same way.
            lineUpViewModel?.startRefreshTimer()
        }

        override fun onStop() {
            lineUpViewModel?.stopRefreshTimer()
        }

        override fun trackPage(origin: String) {
            val viewModel: MatchDetailsViewModel = matchDetailsViewModel ?: return
            val analytics = viewModel.analytics ?: return
            val route = route
            val pageName = origin.ifBlank { analytics.getLastOrigin() }
            val competitionId = viewModel.currentCompetitionId
            val matchId = viewModel.matchLiveData.value?.data?.matchId?.toInt()
            val matchStatus = viewModel.matchLiveData.value?.data?.status
            analytics.logPageImpression(
                screenName = route,
                origin = pageName,
                competitionId = competitionId,
                matchStatus = matchStatus,
                detailId = matchId
            )
        }

        override val tabId: Int = ResourceIds2.tabLineup

        val route: String = "match_lineup"
    }

    object Stats : MatchDetailsPage() {
        private var matchDetailsViewModel: MatchDetailsViewModel? = null
        private var statisticsViewModel: StatisticsViewModel? = null

        @Composable
        override fun Content() {
            matchDetailsViewModel =
                hiltViewModel<MatchDetailsViewModel>()
            statisticsViewModel =
                hiltViewModel<StatisticsViewModel>()
        }

        override fun onStart() {
            // Stats uses startTimer/stopTimer rather than the refresh-timer pair, and both calls
            // are skipped while statisticsViewModel is null.
            statisticsViewModel?.startTimer()
        }

        override fun onStop() {
            statisticsViewModel?.stopTimer()
        }

        override fun trackPage(origin: String) {
            val viewModel: MatchDetailsViewModel = matchDetailsViewModel ?: return
            val analytics = viewModel.analytics ?: return
            val route = route
            val pageName = origin.ifBlank { analytics.getLastOrigin() }
            val competitionId = viewModel.currentCompetitionId
            val matchId = viewModel.matchLiveData.value?.data?.matchId?.toInt()
            val matchStatus = viewModel.matchLiveData.value?.data?.status
            analytics.logPageImpression(
                screenName = route,
                origin = pageName,
                competitionId = competitionId,
                matchStatus = matchStatus,
                detailId = matchId
            )
        }

        override val tabId: Int = ResourceIds2.tabStats

        val route: String = "match_stats"

    }

    object Table : MatchDetailsPage() {
        private var matchDetailsViewModel: MatchDetailsViewModel? = null
        /**
         * trackPage needs matchDetailsViewModel to log anything, and reads this one only for the
         * screen name and the table view mode.
         */
        private var tableViewModel: TableViewModel? = null

        @Composable
        override fun Content() {
            matchDetailsViewModel =
                hiltViewModel<MatchDetailsViewModel>()
            tableViewModel = hiltViewModel<TableViewModel>()
            // Writes this page's route into the view model; trackPage reads screenName back, so
            // any other value later stored there becomes the logged screen name.
            tableViewModel?.screenName = route
        }

        override fun onStart() {
            tableViewModel?.startRefreshTimer()
        }

        override fun onStop() {
            tableViewModel?.stopRefreshTimer()
        }

        override fun trackPage(origin: String) {
            val viewModel: MatchDetailsViewModel = matchDetailsViewModel ?: return
            val analytics = viewModel.analytics ?: return
            // Falls back to "match_standings", the same text as route, when tableViewModel or its
            // screenName is null.
            val route = tableViewModel?.screenName ?: "match_standings"
            val pageName = origin.ifBlank { analytics.getLastOrigin() }
            val competitionId = viewModel.currentCompetitionId
            // Only an extendedState value of exactly true gives "extended"; false, a null value or
            // a missing view model all give "default".
            val tableView =
                if (tableViewModel?.extendedState?.value == true) "extended"
                else "default"
            val matchId = viewModel.matchLiveData.value?.data?.matchId?.toInt()
            val matchStatus = viewModel.matchLiveData.value?.data?.status
            // Unlike the other pages, Table also passes subScreenName so the two table views are
            // logged apart.
            analytics.logPageImpression(
                screenName = route,
                origin = pageName,
                competitionId = competitionId,
                matchStatus = matchStatus,
                subScreenName = tableView,
                detailId = matchId
            )
        }

        override val tabId: Int = ResourceIds2.tabStandings

        val route: String = "match_standings"
    }

    object Events : MatchDetailsPage() {
        private var matchDetailsViewModel: MatchDetailsViewModel? = null
        private var tickerViewModel: TickerViewModel? = null

        @Composable
        override fun Content() {
            matchDetailsViewModel =
                hiltViewModel<MatchDetailsViewModel>()
            tickerViewModel =
                hiltViewModel<TickerViewModel>()
        }

        override fun onStart() {
            // The ticker is resumed and paused rather than started and stopped; both calls are
            // skipped while tickerViewModel is null.
            tickerViewModel?.resumeTimer()
        }

        override fun onStop() {
            tickerViewModel?.pauseTimer()
        }

        override fun trackPage(origin: String) {
            val viewModel: MatchDetailsViewModel = matchDetailsViewModel ?: return
            val analytics = viewModel.analytics ?: return
            val route = route
            val pageName = origin.ifBlank { analytics.getLastOrigin() }
            val competitionId = viewModel.currentCompetitionId
            val matchId = viewModel.matchLiveData.value?.data?.matchId?.toInt()
            val matchStatus = viewModel.matchLiveData.value?.data?.status
            analytics.logPageImpression(
                screenName = route,
                origin = pageName,
                competitionId = competitionId,
                matchStatus = matchStatus,
                detailId = matchId
            )
        }

        override val tabId: Int = ResourceIds2.tabTicker

        val route: String = "match_live_ticker"
    }
}
