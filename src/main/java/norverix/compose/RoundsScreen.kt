/*
 * Shows a list of cup rounds from RoundsViewModel.matchesData and lets the user pick one.
 * RoundsScreen watches the resource and shows a header plus RoundsListView once data is present.
 * If no data is present but the last finished load failed, it shows an error state with a retry.
 * Tapping a selectable round calls onRoundsSelected in a coroutine and then pops the back stack,
 * so the selection is handed to the model before the screen closes.
 */
package norverix.compose

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.analytics.Resource
import app.analytics.map2
import app.emptystate.DataErrorEmptyState
import ui.basics.ComposableLifecycle
import app.ui.pager.LocalNavController
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.core.ResourceIdTable
import ui.basics.TextButton
import com.belderex.ui.universal_list.UniversalListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@SuppressLint("StateFlowValueCalledInComposition")
@Composable
fun RoundsListView(
    model: RoundsViewModel = hiltViewModel(),
    universalListViewModel: UniversalListViewModel = hiltViewModel(),
    scope: CoroutineScope = rememberCoroutineScope(),
    navController: NavController = LocalNavController.current.navController,
) {
    // Each flow's current value seeds collectAsState, so the first frame already has the real
    // selection and pending index.
    val selectedSeason: Int by model.selectedRoundIndex.collectAsState(initial = model.selectedRoundIndex.value)
    val scrollTo: Int by model.pendingRoundIndex.collectAsState(initial = model.pendingRoundIndex.value)
    val roundsAll by model.matchesData.map2 {
        it.data?.roundDetails.orEmpty()
    }.observeAsState(listOf())
    // Defaults to -1 when there is no data, which the item check below treats as "every round
    // selectable".
    val selectableRounds by model.matchesData.map2 {
        it.data?.selectableRounds ?: -1
    }.observeAsState(-1)

    val selectedRoundNumber = selectedSeason
    // Opens the list a few rows above the selected round: selected 7 starts at item 4, selected 5
    // at item 2, and anything up to 4 at the top. rememberLazyListState uses this only on first
    // composition, so later selection changes do not move the list.
    val r2scrolled = if (selectedRoundNumber > 4) selectedRoundNumber - 3 else 0
    val lazyListState = rememberLazyListState(initialFirstVisibleItemIndex = r2scrolled)
    val context = LocalContext.current
    val density = LocalDensity.current
    // Reads the system navigation bar height in pixels once and converts it to dp with the current
    // density; remember keeps it from being looked up again on recomposition.
    val navBarHeight = remember {
        mutableStateOf(
            with(density) {
                context.resources.getDimensionPixelSize(
                    context.resources.getIdentifier(
                        "navigation_bar_height",
                        "dimen",
                        "android"
                    )
                ).toDp()
            }
        )
    }
    LaunchedEffect(key1 = "scrollTo") {
    }

    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        state = lazyListState,
        contentPadding = PaddingValues(bottom = navBarHeight.value),
    ) {
        itemsIndexed(roundsAll) { index, round ->
            // read so the item recomposes when the selectable rounds change
            selectableRounds
            // With selectableRounds 3, only indices 0, 1 and 2 can be tapped; a negative value
            // allows every index.
            val isSelectable = selectableRounds < 0 || index < selectableRounds
            RoundItemContent(
                round,
                index,
                index == selectedRoundNumber,
                index == scrollTo,
                isSelectable,
            ) {
                if (isSelectable) {
                    // onRoundsSelected finishes before popBackStack runs, so the model holds the
                    // new round when the previous screen resumes.
                    scope.launch {
                        model.onRoundsSelected(index)
                        navController.popBackStack()
                    }
                    // Runs as soon as the coroutine is launched, without waiting for the selection
                    // or navigation inside it.
                    universalListViewModel.aatKitService.isReady("select-round")
                }
            }
        }
    }
}

@Composable
fun RoundsScreen(
    navController: NavController = LocalNavController.current.navController,
    model: RoundsViewModel = hiltViewModel(),
) {
    // Logs a page impression on every resume, using the last recorded origin and this model's
    // competition id.
    ComposableLifecycle(onResume = {
        model.analytics.logPageImpression(
            "cup_rounds",
            model.analytics.getLastOrigin(),
            competitionId = model.competitionId
        )
    })
    val state by model.matchesData.observeAsState()
    // Holds the most recent resource that is not LOADING, so an earlier error stays visible while
    // a reload is in progress.
    val lastLoadedSource = remember { mutableStateOf<Resource<Any>?>(null) }
    val stateInner = state

    // Keyed on the resource, so this runs each time matchesData emits a new value; LOADING
    // emissions leave the stored result unchanged.
    LaunchedEffect(key1 = stateInner) {
        if (stateInner != null && stateInner.state != Resource.Companion.ResourceState.LOADING) {
            lastLoadedSource.value = stateInner
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        if (stateInner?.data != null) {
            Column {
                TextButton(
                    Modifier.align(Alignment.End),
                    stringResource(ResourceIdTable.back),
                ) {
                    // Records "go_back" as the origin before leaving this screen.
                    model.analytics.setLastOrigin("go_back")
                    navController.popBackStack()
                }
                Text(
                    stringResource(ResourceIdTable.roundsTitle),
                    modifier = Modifier.padding(start = 16.dp, bottom = 10.dp),
                    style = MaterialTheme.typography.h2.copy(color = MaterialTheme.colors.primary),
                )
                // weight(1f) gives the list the height left under the button and title, so the
                // LazyColumn has bounded space to scroll in.
                Box(modifier = Modifier.weight(1f)) {
                    RoundsListView(model = model)
                }
            }
        } else {
            // When there is no data and the last finished load had no error, as during a first
            // load, the box stays empty.
            if (lastLoadedSource.value?.error != null) {
                Box(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                ) {
                    // Retry calls refresh(false) on the model.
                    DataErrorEmptyState(
                        resource = lastLoadedSource.value,
                        dataErrorAction = {
                            model.refresh(false)
                        },
                    )
                }
            }
        }
    }
}
