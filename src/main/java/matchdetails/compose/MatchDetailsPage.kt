package matchdetails.compose

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.app.ui.lists.Page
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.ResourceIds2
import com.belderex.matchdetails.view_models.LineUpViewModel
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.StatisticsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel

/**
 * Each page is a singleton object, so the view model references it keeps are shared by every
 * screen showing the page and are overwritten by the latest Init call.
 */
sealed class MatchDetailsPage : Page() {

    object DetailsPage : MatchDetailsPage() {
        /**
         * Held so the non-composable callbacks can reach the view model; stays null until Init has
         * run.
         */
        private var matchDetailsViewModel: MatchDetailsViewModel? = null

        /**
         * hiltViewModel can only be called inside composition, so the view models are fetched here
         * rather than in onShown or trackPageOpen.
         */
        @Composable
        override fun Init() {
            matchDetailsViewModel =
                hiltViewModel<MatchDetailsViewModel>()
        }

        /**
         * This page has no view model of its own to start or stop.
         */
        override fun onShown() = Unit

        override fun onHidden() = Unit

        override fun trackPageOpen(origin: String) {
            // Nothing is logged until Init has set the view model, or when it has no analytics.
            val viewModel: MatchDetailsViewModel = matchDetailsViewModel ?: return
            val analytics = viewModel.analytics ?: return
            val route = route
            val pageName = analytics.pageName()
            val competitionId = viewModel.getParamsCompetitionId()
            // Match id and status are read separately from the live data's current value; each is
            // null while that value or its data is absent, and logPageOpen then receives null.
            val matchId = viewModel.getMatchLiveData()?.value?.data?.matchId?.toInt()
            val matchStatus = viewModel.getMatchLiveData()?.value?.data?.status
            analytics.logPageOpen(
                tab = route,
                page = pageName,
                competitionId = competitionId,
                matchStatus = matchStatus,
                matchId = matchId
            )
        }

        override val tabId: Int = ResourceIds2.tabDetails

        val route: String = "match_details"

    }

    object LineupPage : MatchDetailsPage() {
        private var matchDetailsViewModel: MatchDetailsViewModel? = null
        private var lineUpViewModel: LineUpViewModel? = null

        @Composable
        override fun Init() {
            matchDetailsViewModel =
                hiltViewModel<MatchDetailsViewModel>()
            lineUpViewModel =
                hiltViewModel<LineUpViewModel>()
        }

        /**
         * Start and stop follow visibility; before Init the safe calls make both a no-op.
         */
        override fun onShown() {
            lineUpViewModel?.start()
        }

        override fun onHidden() {
            lineUpViewModel?.stop()
        }

        override fun trackPageOpen(origin: String) {
            val viewModel: MatchDetailsViewModel = matchDetailsViewModel ?: return
            val analytics = viewModel.analytics ?: return
            val route = route
            val pageName = analytics.pageName()
            val competitionId = viewModel.getParamsCompetitionId()
            val matchId = viewModel.getMatchLiveData()?.value?.data?.matchId?.toInt()
            val matchStatus = viewModel.getMatchLiveData()?.value?.data?.status
            analytics.logPageOpen(
                tab = route,
                page = pageName,
                competitionId = competitionId,
                matchStatus = matchStatus,
                matchId = matchId
            )
        }

        override val tabId: Int = ResourceIds2.tabLineup

        val route: String = "match_lineup"
    }

    object StatsPage : MatchDetailsPage() {
        private var matchDetailsViewModel: MatchDetailsViewModel? = null
        private var statisticsViewModel: StatisticsViewModel? = null

        @Composable
        override fun Init() {
            matchDetailsViewModel =
                hiltViewModel<MatchDetailsViewModel>()
            statisticsViewModel =
                hiltViewModel<StatisticsViewModel>()
        }

        override fun onShown() {
            statisticsViewModel?.start()
        }

        override fun onHidden() {
            statisticsViewModel?.stop()
        }

        override fun trackPageOpen(origin: String) {
            val viewModel: MatchDetailsViewModel = matchDetailsViewModel ?: return
            val analytics = viewModel.analytics ?: return
            val route = route
            val pageName = analytics.pageName()
            val competitionId = viewModel.getParamsCompetitionId()
            val matchId = viewModel.getMatchLiveData()?.value?.data?.matchId?.toInt()
            val matchStatus = viewModel.getMatchLiveData()?.value?.data?.status
            analytics.logPageOpen(
                tab = route,
                page = pageName,
                competitionId = competitionId,
                matchStatus = matchStatus,
                matchId = matchId
            )
        }

        override val tabId: Int = ResourceIds2.tabStats

        val route: String = "match_stats"

    }

    object TablePage : MatchDetailsPage() {
        private var matchDetailsViewModel: MatchDetailsViewModel? = null
        private var tableViewModel: TableViewModel? = null

        @Composable
        override fun Init() {
            matchDetailsViewModel =
                hiltViewModel<MatchDetailsViewModel>()
            tableViewModel = hiltViewModel<TableViewModel>()
            // Init runs after the object's properties are set, so route already holds
            // "match_standings" here.
            tableViewModel?.setRoute(route)
        }

        override fun onShown() {
            tableViewModel?.start()
        }

        override fun onHidden() {
            tableViewModel?.stop()
        }

        override fun trackPageOpen(origin: String) {
            val viewModel: MatchDetailsViewModel = matchDetailsViewModel ?: return
            val analytics = viewModel.analytics ?: return
            // Falls back to the same value as route when the table view model is missing or gives
            // no tracking name.
            val route = tableViewModel?.getTrackingName() ?: "match_standings"
            val pageName = analytics.pageName()
            val competitionId = viewModel.getParamsCompetitionId()
            // Only an explicit true counts as extended; false or a value not yet set logs
            // "default".
            val tableView =
                if (tableViewModel?.getExtended()?.value == true) "extended"
                else "default"
            val matchId = viewModel.getMatchLiveData()?.value?.data?.matchId?.toInt()
            val matchStatus = viewModel.getMatchLiveData()?.value?.data?.status
            // Unlike the other pages, this log also carries the table layout.
            analytics.logPageOpen(
                tab = route,
                page = pageName,
                competitionId = competitionId,
                matchStatus = matchStatus,
                tableView = tableView,
                matchId = matchId
            )
        }

        override val tabId: Int = ResourceIds2.tabStandings

        val route: String = "match_standings"
    }

    object TickerPage : MatchDetailsPage() {
        private var matchDetailsViewModel: MatchDetailsViewModel? = null
        private var tickerViewModel: TickerViewModel? = null

        @Composable
        override fun Init() {
            matchDetailsViewModel =
                hiltViewModel<MatchDetailsViewModel>()
            tickerViewModel =
                hiltViewModel<TickerViewModel>()
        }

        override fun onShown() {
            tickerViewModel?.start()
        }

        override fun onHidden() {
            tickerViewModel?.stop()
        }

        override fun trackPageOpen(origin: String) {
            val viewModel: MatchDetailsViewModel = matchDetailsViewModel ?: return
            val analytics = viewModel.analytics ?: return
            val route = route
            val pageName = analytics.pageName()
            val competitionId = viewModel.getParamsCompetitionId()
            val matchId = viewModel.getMatchLiveData()?.value?.data?.matchId?.toInt()
            val matchStatus = viewModel.getMatchLiveData()?.value?.data?.status
            analytics.logPageOpen(
                tab = route,
                page = pageName,
                competitionId = competitionId,
                matchStatus = matchStatus,
                matchId = matchId
            )
        }

        override val tabId: Int = ResourceIds2.tabTicker

        val route: String = "match_live_ticker"
    }
}
