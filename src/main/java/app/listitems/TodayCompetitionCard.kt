/*
 * Renders a collapsible card for one competition's matches of the day. Its header shows group or
 * round text and a count badge, and its body lists the matches. The expanded state starts from the
 * screen controller's ad map, falling back to a consent value, and a LiveData observer keeps it in
 * step with later map changes. Toggling flips the transition state, writes it back through
 * setEnabled and logs an analytics event. Tapping the subtitle while expanded navigates to a cup
 * final or cup group route.
 */
package app.listitems

import android.annotation.SuppressLint
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Observer
import app.lazylist.DeepLinks
import app.scorebox.MatchRow
import app.ui.pager.LocalNavController
import com.belderex.core.models.TodayCompetitionV2
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.basics.ExpandableCard
import ui.basics.SquareCard
import ui.basics.WithinBounds
import ui.universallist.AdVisibilityController
import ui.universallist.stateNameLocal
import theme.AppTheme

/**
 * Reading State.value inside composition subscribes the caller to changes, but inside a remember
 * block it is read only once.
 */
private fun unwrapMatchStates(value: State<Map<Int, AdVisibilityController.AdEntry>>): Map<Int, AdVisibilityController.AdEntry> =
    value.value

private fun unwrapFilteredByLive(value: State<Boolean>): Boolean = value.value

/**
 * Draws a 21dp rounded square centred in a full-width clickable box with an unbounded ripple. When
 * collapsed the square is filled and shows a number. When expanded it is a transparent, bordered
 * square holding a short horizontal bar.
 */
@Composable
fun MatchCount(
    isCollapsed: Boolean,
    matchCount: Int,
    liveMatchCount: Int,
    matchesStarted: Boolean,
    filteredByLive: Boolean,
    onClick: () -> Unit
){
    Box(
        modifier = Modifier.fillMaxWidth()
            .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false),
                    onClick = onClick
            )
    ) {
        // The border is drawn only when expanded, since the collapsed fill already outlines the
        // square.
        val borderColor = if (isCollapsed) Color.Transparent
        else MaterialTheme.colors.onSurface.copy(alpha = 0.56f)
        // The fill marks started matches with the primary colour and otherwise uses onSurface; it
        // is transparent when expanded.
        val circleColor = if (isCollapsed) {
            if (matchesStarted) AppTheme.colors.primary
            else MaterialTheme.colors.onSurface
        } else Color.Transparent
        Box(modifier = Modifier.size(21.dp).align(Alignment.Center)
                .border(2.dp, borderColor, RoundedCornerShape(4.dp))
                .background(circleColor, RoundedCornerShape(4.dp))){
            if (isCollapsed) {
                // With matchCount 5, liveMatchCount 2 and filteredByLive true, the badge shows
                // "2"; with filteredByLive false it shows "5".
                val count = if (filteredByLive) liveMatchCount else matchCount
                // White contrasts with the primary fill, and the surface colour contrasts with the
                // onSurface fill.
                val textColor =
                        if (matchesStarted) Color.White else MaterialTheme.colors.surface
                Text(
                        text = "$count",
                        modifier = Modifier.align(Alignment.Center),
                        color = textColor,
                        style = MaterialTheme.typography.subtitle2.copy(fontSize = 12.sp)
                )
            } else {
                // collapsed-state bar shown instead of the count
                Box(modifier = Modifier.align(Alignment.Center).width(10.dp).height(2.dp)
                        .background(MaterialTheme.colors.onSurface.copy(alpha = 0.56f)))
            }
        }

    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
fun TodayCompetitionCard(competition: TodayCompetitionV2, isFavorite: Boolean) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val source = stateNameLocal.current
    val vm: UniversalListViewModel = hiltViewModel()
    val nav = LocalNavController.current.navController

    // Each screen source has its own controller, so the same competition can hold separate
    // expanded states on different screens.
    val localController = vm.getScreenState(source)
    val matchStatesLiveData = localController.getAdMapLiveData()
    // The current LiveData value, or an empty map, serves as the initial value so the first
    // composition has a map before any emission.
    val matchStates = matchStatesLiveData.observeAsState(matchStatesLiveData.value ?: emptyMap())
    // The pinned flag decides whether the badge counts only live matches; it is false until the
    // LiveData emits.
    val onlyLive = localController.pinned.observeAsState(false)

    // This is computed once for the card's lifetime in composition. A stored entry's enabled flag
    // wins; if the map has no entry for this competition id, getConsentFor(isFavorite) decides.
    val initiallyExpanded = remember {
        unwrapMatchStates(matchStates).get(competition.competitionId)?.enabled
                ?: localController.getConsentFor(isFavorite)
    }
    // ExpandableCard animates from the current state toward targetState, so every change below
    // goes through targetState.
    val expanded = remember { MutableTransitionState(initiallyExpanded) }

    // Keyed on screen source plus competition id, so each card registers its own observer. The
    // observer is bound to the lifecycle owner and removed when this effect leaves composition.
    DisposableEffect("${source}_${competition.competitionId}") {
        // The observer writes only when an entry exists and differs from the target. Missing
        // entries leave the card as it is, and repeated values do not restart the animation.
        val observer = Observer<Map<Int, AdVisibilityController.AdEntry>> {
            val state = it[competition.competitionId]
            if (state != null && state.enabled != expanded.targetState) {
                expanded.targetState = state.enabled
            }
        }
        // Bound to the lifecycle owner, the observer only gets values while that owner is active.
        matchStatesLiveData.observe(lifecycleOwner, observer)
        onDispose { matchStatesLiveData.removeObserver(observer) }
    }
    // The target is flipped first, so setEnabled and the analytics label both read the new value.
    fun toggleExpanded(){
        expanded.targetState = !expanded.targetState
        localController.setEnabled(competition.competitionId, expanded.targetState, )
        vm.analytics.apply {
            logExpandCardEvent("competition_matches",
                    getCurrentScreenName(),
                    if (expanded.targetState) "expanded" else "collapsed",
                    competition.competitionId,
                    isFavorite)
        }
    }

    // The source is recorded as the last origin even when neither branch navigates. A "finals"
    // group with a round number opens the cup final route, using an empty text if the round title
    // is null. Otherwise a non-blank group title plus a group number opens the group route.
    fun openCompetition() {
        vm.analytics.setLastOrigin(source)
        if (competition.groupTitle == "finals" && competition.roundNumber != null) {
            nav.navigate(DeepLinks.cupFinalPath(initialRound = competition.roundNumber!!, initialRoundText = competition.roundTitle ?: ""))
        } else if (!competition.groupTitle.isNullOrBlank() && competition.groupNumber != null) {
            nav.navigate(DeepLinks.cupGroupPath(title = competition.groupTitle!!, competitionId = competition.groupNumber!!))
        }
    }

    SquareCard(Modifier.padding(bottom = 8.dp)) {
        // The whole header row toggles the card.
        ExpandableCard(header = {
            Row(
                    modifier = Modifier.clickable {
                        toggleExpanded()
                    }.height(52.dp)
                            .padding(end = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
            ) {
                Row(modifier = Modifier.fillMaxWidth().let {
                    // When expanded, this inner clickable takes taps on the subtitle and opens the
                    // competition. When collapsed it is absent, so taps fall through to the outer
                    // toggle.
                    if (expanded.targetState) it.clickable { openCompetition() }
                    else it

                }.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // For finals the round title becomes the subtitle. A null groupTitle takes the
                    // else branch and yields "".
                    val subtitle = when (competition.groupTitle) {
                        "" -> ""
                        "finals" -> competition.roundTitle ?: ""
                        else -> competition.groupTitle ?: ""
                    }
                    Text(
                            text = subtitle,
                            style = MaterialTheme.typography.body1.copy(color = AppTheme.colors.secondary)
                    )
                }
                // The weighted spacer pushes the title, divider and badge to the end of the row.
                Box(modifier = Modifier.weight(1f))
                // For finals the round title is left blank here because it already shows as the
                // subtitle.
                val title = if (competition.groupTitle == "finals") ""
                else competition.roundTitle ?: ""
                Text(
                        text = title,
                        style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f))
                )
                // A 1dp by 9dp vertical divider sits between the round title and the badge.
                Box(modifier = Modifier.padding(start = 8.dp, end = 8.dp).width(1.dp).height(9.dp)
                        .background(MaterialTheme.colors.onSurface.copy(alpha = 0.56f)))
                // The badge has its own click that calls the same toggle as the header row.
                MatchCount(isCollapsed = !expanded.targetState,
                        competition.matchCount,
                        competition.liveMatchCount,
                        competition.matchesStarted,
                        filteredByLive = unwrapFilteredByLive(onlyLive),
                        {
                            toggleExpanded()
                        })
            }
        }, content = {
            Column {
                // Rounds are iterated in order, and each match row gets its round's kickOff and a
                // maxHeight of 51dp.
                competition.matches.forEach { roundMatches ->
                    roundMatches.matches.forEach { it ->
                        WithinBounds(maxHeight = 51.dp) { _ ->
                            MatchRow(it, competition.competitionId, roundMatches.kickOff)
                        }
                    }
                }
            }
        }, expandedState = expanded)
    }




}
