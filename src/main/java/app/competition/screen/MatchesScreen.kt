/*
 * Shows one round's matches as a pull-to-refresh list, with a header holding the title and an edit
 * action, and an empty state when there are no matches. RoundsViewModel.matches supplies the load
 * state; listItemGenerator turns it into the list items passed to UniversalList. Re-estimated
 * matches are pushed into that universal list's updates for the same universalListId. Both the
 * edit button and the empty-state action call competitionScreenViewModel.onAction("rounds_edit"),
 * and every navigateToRounds emission opens the "rounds" route. Whether the header is composed
 * sets a shared flag that picks the list's header offset.
 */
package app.competition.screen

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
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.belderex.norverix.compose.CompetitionScreenViewModel
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.ui.universal_list.UniversalListViewModel
import com.belderex.core.R as CoreR
import com.belderex.core.models.Info
import com.belderex.ui.emptystates.EmptyStateListItem
import app.resources.R
import app.ads.UniversalList
import app.ui.locals.LocalHorizontalPadding
import app.ui.locals.LocalNavigation
import app.ui.refresh.PullRefreshContainer
import theme.AppTheme
import app.ui.theme.dpToPx
import app.ui.typography.AppTypography
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The view models default to Hilt instances. coroutineScope defaults to a scope tied to this
 * composable and is handed to loadRound, so work started there is cancelled when the screen leaves
 * composition.
 */
@Composable
fun MatchesScreen(
    round: Int,
    numRounds: Int,
    canGestureScroll: Boolean = true,
    universalListId: String = "matches",
    navController: NavController = LocalNavigation.current.navController,
    coroutineScope: CoroutineScope = rememberCoroutineScope(),
    competitionScreenViewModel: CompetitionScreenViewModel = hiltViewModel(),
    universalListViewModel: UniversalListViewModel = hiltViewModel(),
    roundsViewModel: RoundsViewModel = hiltViewModel(),
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val listState = rememberLazyListState()
    val localContext = LocalContext.current
    // Null until the LiveData first emits, so loadState?.data gives the generator null and
    // UniversalList gets a null resource.
    val loadState by roundsViewModel.matches.observeAsState()
    var hasMatchesScrolledHorizontal by remember { mutableStateOf(false) }
    val allRoundsText = stringResource(R.string.all_rounds)
    val roundText = stringResource(R.string.round)
    val matchText = stringResource(R.string.match)
    // icon of the empty state depends on the theme variant and on light/dark mode
    val emptyStateIcon = if (AppTheme.colors.isAlternative) {
        if (MaterialTheme.colors.isLight) R.drawable.empty_rounds_alternative_light else R.drawable.empty_rounds_alternative_dark
    } else {
        if (MaterialTheme.colors.isLight) R.drawable.empty_rounds_light else R.drawable.empty_rounds_dark
    }
    val expandedItems by universalListViewModel.settings.expanded.collectAsState()
    // Items are rebuilt only when the loaded data or the expanded set changes. round and
    // canGestureScroll are not keys, so a new round value reuses the old items until new data
    // arrives.
    val items = rememberSaveable(loadState?.data, expandedItems, key = "listItems") {
        roundsViewModel.listItemGenerator.generate(
            loadState?.data,
            localContext,
            canGestureScroll = canGestureScroll,
            round = round,
            universalListId = universalListId
        )
    }
    // The initial empty string keeps the header blank until the title flow emits.
    val title by roundsViewModel.title.collectAsState(initial = "")
    // update Universal List
    LaunchedEffect(
        key1 = "matches_screen_$round"
    ) {

        // The effect key includes the round, so the load and the collector below restart only when
        // the round changes, not on every recomposition.
        roundsViewModel.loadRound(
            round = round,
            lifecycleOwner = lifecycleOwner,
            coroutineScope = coroutineScope,
            numRounds = numRounds
        )

        // A child of the effect's scope, so this collection is cancelled and restarted together
        // with the load whenever the round key changes.
        launch {
            roundsViewModel.reestimatedMatches.collect { reestimatedMatches ->
                universalListViewModel.getList(universalListId).updates.setReestimated(reestimatedMatches)
            }
        }

    }
    // open "rounds" screen on click
    LaunchedEffect(key1 = "rounds_screen_$round") {
        // Navigates once for each emission. The key includes the round, so the collector is
        // re-created when the round changes.
        competitionScreenViewModel.navigateToRounds.collect {
            navController.navigate("rounds")
        }
    }
    Box(modifier = Modifier.fillMaxSize()) {
        // Starts as false so no refresh indicator shows before the LiveData emits.
        val refreshing by roundsViewModel.isRefreshing.observeAsState(false)
        PullRefreshContainer(
            isRefreshing = refreshing,
            listState = listState,
            enabled = true,
            onRefresh = { roundsViewModel.refresh(true) },
        ) {
            // the list header takes more room while it is shown
            val headerOffset = if (hasMatchesScrolledHorizontal) dpToPx(92) else dpToPx(18)
            // onRefresh and onRetry both call refresh(true), so a failed load and a pull gesture
            // take the same reload path.
            UniversalList(
                items = items,
                listState = listState,
                listId = universalListId,
                header = {
                    DisposableEffect(true) {
                        // Runs when the header enters composition and resets when it leaves. That
                        // flips headerOffset between 92 dp and 18 dp, converted to pixels, and
                        // recomposes the list with the new offset.
                        hasMatchesScrolledHorizontal = true
                        onDispose { hasMatchesScrolledHorizontal = false }
                    }
                    Row(
                        modifier = Modifier
                            .padding(horizontal = LocalHorizontalPadding.current)
                            .height(74.dp),
                        verticalAlignment = Alignment.Bottom,
                    ) {
                        // weight(1f) gives the title all width the edit button does not take, and
                        // one line with an ellipsis keeps the 74 dp row height fixed.
                        Text(
                            text = title,
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = 16.dp, bottom = 16.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTypography.styles.headline,
                        )
                        // fillMaxHeight stretches the tap target over the full 74 dp row. The
                        // unbounded ripple can spread past the box edges.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = rememberRipple(bounded = false),
                                    onClick = { competitionScreenViewModel.onAction("rounds_edit") },
                                )
                                .align(Alignment.CenterVertically),
                            contentAlignment = Alignment.BottomCenter,
                        ) {
                            // The 20 dp bottom padding, against 16 dp on the title, places this
                            // text relative to the title's baseline in the bottom-aligned row.
                            Text(
                                text = stringResource(CoreR.string.edit),
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .padding(bottom = 20.dp),
                                color = AppTheme.colors.secondaryText,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                },
                resource = loadState,
                headerOffset = headerOffset,
                onRetry = { roundsViewModel.refresh(true) },
                emptyContent = {
                    // show no matches view
                    EmptyStateListItem(
                        Info(
                            allRoundsText,
                            emptyStateIcon,
                            matchText,
                            roundText
                        ) {
                            // Same action as the header's edit button, so an empty round leads to
                            // the same edit flow.
                            competitionScreenViewModel.onAction("rounds_edit")
                        }
                    ).Content()
                },
                contentPadding = PaddingValues(bottom = 16.dp),
            )
        }
    }

}
