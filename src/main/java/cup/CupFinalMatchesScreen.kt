/*
 * Shows a cup's knockout-phase matches. On first composition it resets the competition view
 * model's selected round to -1 and logs an open event. It then shows MatchesScreen only once some
 * other round value arrives. The top bar holds the rounds-picker action, which reports its layout
 * position to the rounds navigator, and a refresh container bound to the rounds view model's
 * visibility flag. Both view models are passed to MatchesScreen and used by the RichText
 * callbacks, which toggle or dismiss the rounds list.
 */
package cup

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.competition.screen.CompetitionAppBarActions
import app.competition.screen.MatchesScreen
import app.navigation.LocalNavigationHost
import app.navigation.LocalRoundsNavigator
import app.richtext.RichText
import app.ui.appbar.RefreshContainer
import app.ui.appbar.CyreZaAppBar
import com.belderex.norverix.compose.CompetitionScreenViewModel
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.core.ResourceIds2
import kotlinx.coroutines.launch

@Composable
fun CupFinalMatchesScreen(
    tabIndex: Int = -1,
    title: String = "",
    viewModel: CompetitionScreenViewModel = viewModel(),
    viewModelRound: RoundsViewModel = viewModel(),
) {
    // Keyed on Unit, so this runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        // -1 is the "no round" value: the content below stays empty until another round is
        // selected.
        viewModel.selectRound(-1)
    }
    // Starts at -1 so nothing renders before the LiveData emits.
    val selectedRound by viewModel.selectedRound.observeAsState(-1)
    LaunchedEffect(Unit) {
        viewModel.aatKitService.logEvent("open-knockout-phase")
    }
    val context = LocalContext.current
    // This assignment runs on every recomposition, not just once.
    viewModelRound.sourceScreen = "cup_round_matches"
    // The track-current-round callback sends an analytics event and then closes the rounds list.
    // The toggle callback flips it open or closed.
    RichText(onTrackCurrentRoundClick = {
        viewModel.analytics.trackEvent(
            screen = "cup_round_matches",
            sessionId = viewModel.analytics.sessionId,
            roundName = viewModel.selectedRound.value,
            typeOfEvent = viewModelRound.roundName
        )
        viewModelRound.dismissRounds()
    }, onToggleRoundsClick = {
        viewModelRound.toggleRounds()
    })
    val coroutineScope = rememberCoroutineScope()
    val navController = LocalNavigationHost.current.navController
    // Starts as an empty string, so the picker label falls back to the title parameter until a
    // label is emitted.
    val roundName by viewModelRound.roundLabel.collectAsState("")
    Scaffold(topBar = {
        Column(
            Modifier.fillMaxWidth(), Arrangement.Top, Alignment.Start
        ) {
            val cyreZaTitle = stringResource(id = ResourceIds2.cupFinalTitle)

            CyreZaAppBar(navController = navController, title = cyreZaTitle, leftIcon = {
                val registry = LocalRoundsNavigator.current
                // Reports the action's position so the rounds picker can anchor to it
                val onActionPosition = Modifier.onGloballyPositioned {
                    // onGloballyPositioned fires on each layout change, so this launches a new
                    // navigate call every time the action moves or resizes.
                    coroutineScope.launch {
                        // Passes the layout coordinates so the "rounds" destination can anchor to
                        // the action.
                        registry.navigate("rounds", it)
                    }
                }
                CompetitionAppBarActions.roundsPickerAction(
                    roundLabel = roundName.ifBlank { title },
                    onboardingVisible = viewModel.shouldShowOnboarding(),
                    onOnboardingDismiss = { viewModel.markOnboardingShown() },
                    modifier = onActionPosition,
                    didTapCalendar = { viewModel.openFromOrigin("rounds_calendar") })


                val roundsVisible by viewModelRound.roundsVisible.observeAsState(false)
                RefreshContainer(
                    isLoading = roundsVisible,
                    onRefresh = {
                        viewModelRound.setRoundsVisible(true)
                    }
                )
            }, showBackButton = true)
        }
    }, content = {
        Box(
            modifier = Modifier
                .padding(it)
                .fillMaxSize(), contentAlignment = Alignment.TopStart

        ) {
            // Reads the observed value once into a local variable so the check uses a single
            // snapshot.
            val round = selectedRound
            if (round != -1) {
                MatchesScreen(
                    selectedRound,
                    tabIndex,
                    false,
                    entryPoint = "cup_round_matches",
                    viewModel = viewModel,
                    viewModelRound = viewModelRound,
                )
            }
        }
    })
}
