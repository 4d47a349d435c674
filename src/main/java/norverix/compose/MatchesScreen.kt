/*
 * Shows a competition's matches as a pull-to-refresh list with a header holding the round title
 * and a "rounds" label. RoundsViewModel supplies the data resource, the title and the loading
 * flag. The resource's data is turned into list items by ItemListBuilder and passed, with the
 * resource itself, to UniversalList. One effect initializes the rounds view model and copies its
 * refresh flow into the "matches" refresh state of UniversalListViewModel. A second effect
 * navigates to "rounds" on each event from CompetitionScreenViewModel, which is also where the
 * label's tap is sent.
 */
package norverix.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import androidx.navigation.NavController
import ui.basics.CustomSwipeRefresh
import com.belderex.norverix.compose.CompetitionScreenViewModel
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.R2
import com.belderex.ui.universal_list.UniversalListViewModel
import app.analytics.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import locals.LocalDp as LocalDimensions
import app.ui.pager.LocalNavController
import theme.AppTheme
import ui.universallist.ItemListBuilder
import ui.universallist.UniversalList

/**
 * The default arguments take the nav controller from LocalNavController and the view models from
 * Hilt, so callers usually pass only competitionId and roundIndex.
 */
@Composable
fun MatchesScreen(
    competitionId: Int,
    roundIndex: Int,
    showHeader: Boolean = true,
    navController: NavController = LocalNavController.current.navController,
    scope: CoroutineScope = rememberCoroutineScope(),
    competitionScreenViewModel: CompetitionScreenViewModel = viewModel(),
    universalListViewModel: UniversalListViewModel = viewModel(),
    roundsViewModel: RoundsViewModel = viewModel()
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val listState = rememberLazyListState()
    val context = LocalContext.current
    // This is null until the LiveData first emits, so roundsData and the list passed to buildItems
    // start out null.
    val roundsResource: Resource<List<ResponseData>>? by roundsViewModel.roundsListData
        .observeAsState()
    // The header title is blank until titleFlow emits its first value.
    val title by roundsViewModel.titleFlow.collectAsState(initial = "")
    val isRefreshing by roundsViewModel.loadingState.observeAsState(false)
    val roundsData = roundsResource?.data

    // The items are rebuilt only when the roundsData reference changes, so a change to showHeader
    // or competitionId alone keeps the old items.
    val listItems = rememberSaveable(roundsData, key = "listItems") {
        ItemListBuilder.buildItems(
            list = roundsData,
            context = context,
            showGroup = showHeader,
            competitionId = competitionId,
            screenName = "matches"
        )
    }

    // The key depends only on competitionId, so a new roundIndex does not re-run init. A new
    // competition cancels this effect, along with its collector, and starts it again.
    LaunchedEffect(key1 = "matches_screen_$competitionId") {
        roundsViewModel.init(competitionId, lifecycleOwner, scope, roundIndex)
        // Collection runs in a child coroutine, so it does not block the rest of the effect and
        // ends when the effect is cancelled.
        launch {
            roundsViewModel.refreshFlow.collect { isLoading ->
                universalListViewModel.getScreenState("matches").refreshState().refreshing = isLoading
            }
        }
    }

    LaunchedEffect(key1 = "rounds_screen_$competitionId") {
        // Every event navigates to "rounds", whatever its value, for as long as the screen stays
        // composed.
        competitionScreenViewModel.events.collect {
            navController.navigate("rounds")
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // A swipe and UniversalList's own onRefresh both call refresh(true), so either gesture
        // goes through the same path.
        CustomSwipeRefresh(
            refreshing = isRefreshing,
            listState = listState,
            isEnabled = true,
            onRefresh = { roundsViewModel.refresh(true) },
        ) {
            // stateName uses the same "matches" name that the first effect passes to
            // getScreenState.
            UniversalList(
                list = listItems,
                listState = listState,
                stateName = "matches",
                header = {
                    Row(
                        modifier = Modifier
                            .padding(horizontal = LocalDimensions.current.horizontalPadding)
                            .height(74.dp),
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // weight(1f) gives the title all the width the label leaves free, so a
                        // long title is cut to one line with an ellipsis.
                        Text(
                            text = title,
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = 16.dp, bottom = 16.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.h6
                        )
                        // fillMaxHeight stretches the tap target over the 74 dp header height, and
                        // the unbounded ripple may be drawn outside it.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = ripple(bounded = false)
                                ) {
                                    // The tap does not navigate here; it calls openFromOrigin, and
                                    // navigation happens only through the events collector above.
                                    competitionScreenViewModel.openFromOrigin("rounds_edit")
                                }
                                .align(Alignment.CenterVertically),
                            contentAlignment = Alignment.BottomCenter
                        ) {
                            Text(
                                text = stringResource(R2.string.rounds_label),
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .padding(bottom = 20.dp),
                                color = AppTheme.colors.accent,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                },
                resource = roundsResource,
                onRefresh = {
                    roundsViewModel.refresh(true)
                },
                contentPadding = PaddingValues(bottom = 16.dp)
            )
        }
    }
}
