/*
 * Shows the cup final matches screen: a scaffold whose top bar holds a rounds picker and a refresh
 * action, and whose body hands the match list to MatchesScreen. The competition and rounds view
 * models are shared by the bar and the list. On first composition the screen selects a fixed round
 * and calls isReady on aatKitService. At each lifecycle start it tracks the screen and starts the
 * rounds timer, and it stops the timer on stop.
 */
package app.homefeature.cup

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import app.appbar.RefreshAction
import app.ui.appbar.CyreZaAppBar
import app.ui.pager.LocalTooltipPositionStore
import app.ui.pager.TooltipPositionStore
import app.ui.pager.LocalNavController
import com.belderex.FlavourConstants
import com.belderex.norverix.compose.CompetitionScreenViewModel
import norverix.compose.MatchesScreen
import norverix.compose.RoundsPickerAction
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.core.R
import kotlinx.coroutines.launch
import ui.basics.ComposableLifecycle

@Composable
fun CupFinalMatchesScreen(
    roundId: Int = -1,
    title: String = "",
    competitionViewModel: CompetitionScreenViewModel = hiltViewModel(),
    roundsViewModel: RoundsViewModel = hiltViewModel()
) {
    // Keyed on Unit, this runs once each time the screen enters composition, so recompositions
    // caused by state changes don't repeat the round selection.
    LaunchedEffect(Unit) {
        competitionViewModel.selectRound(4100)
    }

    // This separate effect, also keyed on Unit, runs once per entry into composition,
    // independently of the round selection above.
    LaunchedEffect(Unit) {
        competitionViewModel.aatKitService.isReady("open-knockout-phase")
    }

    val context: Context = LocalContext.current

    // This is set on every recomposition, before the lifecycle callbacks use the view model, and
    // it matches the screen name sent to analytics below.
    roundsViewModel.contentType = "cup_round_matches"

    // Tracking runs on each start, so coming back to the screen reports it again, and the timer
    // started here is stopped when the lifecycle stops.
    ComposableLifecycle(
        onStart = {
            val analytics = competitionViewModel.analytics
            analytics.trackScreen(
                "cup_round_matches",
                analytics.getLastOrigin(),
                competitionId = FlavourConstants.CUP_COMPETITION_ID,
                roundId = roundsViewModel.roundNumberOrCurrent,
            )
            roundsViewModel.startTimer()
        },
        onStop = {
            roundsViewModel.stopTimer()
        },
    )

    // This scope is tied to this composable and launches the position updates from layout
    // callbacks, which cannot suspend.
    val coroutineScope = rememberCoroutineScope()

    val navController = LocalNavController.current.navController

    // The initial value is "", so the picker shows the title argument until the flow emits a
    // non-blank short title.
    val shortTitle by roundsViewModel.shortTitleFlow.collectAsState("")

    Scaffold(
        topBar = {
            Column(Modifier.fillMaxWidth()) {
                CyreZaAppBar(
                    navController = navController,
                    title = stringResource(R.string.cup_final_matches_title),
                    content = {
                        val tooltipPositionStore: TooltipPositionStore =
                            LocalTooltipPositionStore.current
                        RoundsPickerAction(
                            roundsText = shortTitle.ifBlank { title },
                            modifier = Modifier.onGloballyPositioned {
                                // onGloballyPositioned fires on every layout change, so the store
                                // always receives the picker's latest coordinates under the
                                // "rounds" key.
                                coroutineScope.launch {
                                    tooltipPositionStore.updatePosition("rounds", it)
                                }
                            },
                            showRoundsTooltip = competitionViewModel.shouldShowOnboarding(),
                            tooltipOnDismiss = { competitionViewModel.markOnboardingShown() },
                            onClick = { competitionViewModel.openFromOrigin("rounds_calendar") }
                        )
                        RefreshAction(roundsViewModel.loadingState.observeAsState(false).value) {
                            // This is a user-triggered refresh, so forced is true; the spinner
                            // state reads false until loadingState emits.
                            roundsViewModel.refresh(forced = true)
                        }
                    },
                    showBackButton = true
                )
            }
        }
    ) {
        Box(
            modifier = Modifier
                .padding(it)
                .fillMaxSize()
        ) {
            // roundIndex gets roundId, which is -1 by default, and the header is turned off since
            // the top bar above already carries the title and rounds picker.
            MatchesScreen(
                competitionId = FlavourConstants.CUP_COMPETITION_ID,
                roundIndex = roundId,
                showHeader = false,
                competitionScreenViewModel = competitionViewModel,
                roundsViewModel = roundsViewModel
            )
        }
    }
}
