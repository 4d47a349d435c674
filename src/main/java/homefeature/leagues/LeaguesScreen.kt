/*
 * Builds a Compose screen that shows favourite leagues, top leagues and grouped other competitions
 * in one animated lazy list, fed by LiveData from LeaguesViewModel. The list first draws with
 * zero-length animations, and about 200 ms later switches to spring animations, so only later
 * changes animate. The favourites and top-league sections are single list rows whose height is
 * animated from how many of their entries are visible. Each group's visible flag is pushed to a
 * shared screen state keyed "all_competitions", and the same name is used for the composition
 * locals and analytics.
 */
package homefeature.leagues

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.map
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import androidx.navigation.NavController
import com.belderex.core.R
import com.belderex.homefeature.viewmodels.LeaguesViewModel
import com.belderex.ui.animatedItemsIndexed
import app.lazylist.TrackScrollDepth as TrackScrollPosition
import app.ui.lists.updateAnimatedItemsState
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.universallist.stateNameLocal
import ui.basics.swipeEnabledLocal
import ui.basics.BoundsProvider
import ui.basics.LargeTitle
import ui.basics.ComposableLifecycle as ComposeLifecycle
import app.ui.appbar.CyreZaAppBar as NavigationTopBar
import locals.LocalDp as LocalDimensions
import app.ui.pager.LocalNavController as LocalNavigation
import kotlinx.coroutines.delay

/**
 * Leagues screen listing the favorites, the top leagues and all other competitions.
 */
@Composable
fun AllLeaguesTest(
    model: LeaguesViewModel = viewModel(),
    navController: NavController = LocalNavigation.current.navController,
) {
    val lazyListState = rememberLazyListState()
    // The LiveData's current value is the initial state, so the first frame can show cached items
    // instead of an empty list; null falls back to empty.
    val items by model.listItems.observeAsState(model.listItems.value ?: emptyList())
    // The list items compare by key alone, so a list with new competitions (the fetched config) leaves items as it
    // was: the association groups are observed on their own, and each group row shows its current group.
    val groups by remember(model) {
        // Kept in remember keyed by the model, so the mapped LiveData is built once rather than on
        // every recomposition.
        model.listItems.map { list -> list.filterIsInstance<LeagueListItem.OtherLeaguesGroupItem>().map { it.associationGroup } }
    }.observeAsState(emptyList())
    val favorites by model.orderedFavorites.observeAsState(model.orderedFavorites.value ?: emptyList())
    val topLeagues by model.topLeaguesLive.observeAsState(model.topLeaguesLive.value ?: emptyList())
    // Null counts as false, so nothing is drawn until the view model reports that leagues exist.
    val hasLeagues by model.hasLeaguesLive.observeAsState(model.hasLeaguesLive.value == true)

    CompetitionToggleDialog()

    val universalModel = viewModel<UniversalListViewModel>()
    // This must be the same name passed to LeaguesCompositionProvider and the page impression, so
    // all of them point at one screen's state.
    val stateInstance = universalModel.getScreenState("all_competitions")

    // Runs again each time the observed list changes. It writes every group's visible flag, with
    // false as the middle argument, into the shared screen state under the group's association id.
    LaunchedEffect(items) {
        items.filterIsInstance<LeagueListItem.OtherLeaguesGroupItem>()
            .forEach { item ->
                stateInstance.updateFavorite(item.associationGroup.association.id, false, item.visible)
            }
    }

    // Each start of the lifecycle refreshes the data and logs one impression, with the last origin
    // and the current filter mode.
    ComposeLifecycle(
        onStart = {
            model.refresh()
            val tracker = model.analytics
            tracker.logPageImpression(
                screenName = "all_competitions",
                origin = tracker.getLastOrigin(),
                filter = model.filterMode,
            )
        },
    )

    // Everything inside sees the screen name and whether the list is scrolling, through
    // composition locals.
    LeaguesCompositionProvider(
        screenName = "all_competitions",
        lazyListState = lazyListState,
        content = {
            Scaffold(
                topBar = {
                    NavigationTopBar(navController, stringResource(id = R.string.all_competitions), {})
                },
            ) { paddingValues ->
                BoundsProvider {
                    Box(modifier = Modifier.padding(paddingValues)) {
                        // Starts true, so every spec below is a zero-duration tween while the
                        // first items are placed. It is only turned false by the delayed effect
                        // further down.
                        val isLoading = remember { mutableStateOf(true) }
                        // With animate off during loading, the first list is adopted without enter
                        // transitions.
                        val renderedItems by updateAnimatedItemsState(
                            newList = items,
                            key = "leagues",
                            spec = if (isLoading.value) intTweenSpec() else fadeTweenSpec(),
                            animate = !isLoading.value,
                        )
                        // If there are no leagues or nothing has been rendered yet, the Box stays
                        // empty and none of the state below is created.
                        if (hasLeagues && renderedItems.isNotEmpty()) {
                            // Animations start shortly after the first items were shown without animation
                            LaunchedEffect("init") {
                                delay(200)
                                isLoading.value = false
                            }
                            val renderedFavorites by updateAnimatedItemsState(
                                newList = favorites,
                                key = "favorites",
                                spec = if (isLoading.value) intTweenSpec() else fadeTweenSpec(),
                            )
                            val renderedTopLeagues by updateAnimatedItemsState(
                                newList = topLeagues,
                                key = "top_leagues",
                                spec = if (isLoading.value) intTweenSpec() else fadeTweenSpec(),
                            )
                            // Counts only entries whose visibility target is shown, so a favourite
                            // that is animating out already drops out of the height target.
                            val visibleFavoritesCount by remember(renderedFavorites) {
                                derivedStateOf { renderedFavorites.filter { it.visibility.targetState }.size }
                            }
                            val favoritesTargetHeight by remember(visibleFavoritesCount) {
                                // Every visible row is taken as 68 dp; for example, 3 visible
                                // favourites give a target of 204 dp.
                                derivedStateOf { 68.dp * visibleFavoritesCount }
                            }
                            // The section row grows or shrinks toward that target, instantly while
                            // loading and with a spring afterwards.
                            val favoritesHeight by animateDpAsState(
                                favoritesTargetHeight,
                                if (isLoading.value) intTweenSpec() else fadeTweenSpec(),
                            )
                            val visibleTopLeaguesCount by remember(renderedTopLeagues) {
                                derivedStateOf { renderedTopLeagues.filter { it.visibility.targetState }.size }
                            }
                            // Same rule as the favourites: 5 visible top leagues give 340 dp.
                            val topLeaguesTargetHeight by remember(visibleTopLeaguesCount) {
                                derivedStateOf { 68.dp * visibleTopLeaguesCount }
                            }
                            val topLeaguesHeight by animateDpAsState(
                                topLeaguesTargetHeight,
                                if (isLoading.value) intTweenSpec() else fadeTweenSpec(),
                            )
                            // Rebuilt only when the loading flag flips, so rows inserted during
                            // loading appear at full size without expanding.
                            val enterTransition = remember(isLoading.value) {
                                expandVertically(
                                    if (isLoading.value) intTweenSpec() else fadeTweenSpec(),
                                    Alignment.Top,
                                )
                            }
                            // Rows shrink toward their top edge, which mirrors the enter
                            // transition.
                            val exitTransition = remember(isLoading.value) {
                                shrinkVertically(
                                    if (isLoading.value) intTweenSpec() else fadeTweenSpec(),
                                    Alignment.Top,
                                )
                            }
                            TrackScrollPosition(lazyListState, "all_competitions")
                            // Horizontal padding comes from the shared dimensions local, so rows
                            // line up with the rest of the app.
                            LazyColumn(
                                state = lazyListState,
                                contentPadding = PaddingValues(horizontal = LocalDimensions.current.horizontalPadding),
                            ) {
                                // An 8 dp gap above the first row; it lies outside the animated
                                // items, so it never animates.
                                item { Spacer(modifier = Modifier.height(8.dp)) }
                                // Rows are matched across updates by their key. Only group rows
                                // get a content type (their section key), so their compositions
                                // can be reused among rows that share that section key.
                                animatedItemsIndexed(
                                    items = renderedItems,
                                    enterTransition = enterTransition,
                                    exitTransition = exitTransition,
                                    key = { it.key },
                                    contentType = {
                                        if (it is LeagueListItem.OtherLeaguesGroupItem) it.sectionKey else null
                                    },
                                ) { _, item ->
                                    Box {
                                        when (item) {
                                            is LeagueListItem.FavoritesHeaderItem -> {
                                                FavoritesHeader()
                                            }
                                            is LeagueListItem.FavoritesSectionItem -> {
                                                FavoritesSection(
                                                    renderedFavorites,
                                                    favoritesHeight,
                                                    { from, to ->
                                                        if (from != to && from >= 0 && from < favorites.size) {
                                                            model.swapFavoriteOrder(from, to)
                                                            true
                                                        } else {
                                                            false
                                                        }
                                                    },
                                                ) { model.saveFavoriteOrder() }
                                            }
                                            is LeagueListItem.TopLeaguesHeaderItem -> {
                                                LargeTitle(title = stringResource(id = R.string.top_leagues))
                                            }
                                            is LeagueListItem.TopLeaguesSectionItem -> {
                                                TopLeaguesSection(renderedTopLeagues, topLeaguesHeight)
                                            }
                                            is LeagueListItem.OtherLeaguesHeaderItem -> {
                                                OtherLeaguesHeader()
                                            }
                                            is LeagueListItem.OtherLeaguesGroupItem -> {
                                                val group = item.associationGroup
                                                // Prefers the group with the same association id
                                                // from the separately observed groups, and falls
                                                // back to the item's own group if there is none.
                                                LeagueGroupItem(groups.find { it.association.id == group.association.id } ?: group, item.visible, viewModel = model)
                                            }
                                            else -> {}
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        },
    )
}

@Composable
fun LeaguesCompositionProvider(
    screenName: String,
    lazyListState: LazyListState,
    content: @Composable () -> Unit,
) {
    // The scrolling flag is read during composition, so the provided value changes, and readers
    // recompose, each time a scroll starts or stops.
    CompositionLocalProvider(stateNameLocal provides screenName, swipeEnabledLocal provides lazyListState.isScrollInProgress) {
        content()
    }
}

/**
 * Returns a spring with stiffness 1500 and the default damping, not a tween. Its length follows
 * from the spring, with no fixed duration.
 */
fun <T> fadeTweenSpec(): SpringSpec<T> = spring(stiffness = 1500f)

/**
 * With a duration of zero, the value jumps straight to its target; this is what the loading phase
 * uses to skip animations.
 */
fun <T> intTweenSpec(): TweenSpec<T> = tween(durationMillis = 0)
