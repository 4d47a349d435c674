/*
 * Draws a penalty-shootout strip of kick dots, home on the left and away on the right.
 * PenaltiesRow observes match and response data from MatchDetailsViewModel. splitPenalties turns
 * the "penalties" response into one kick list per team, and isPenaltyOutcomeDecided and
 * shootoutWinner decide whether a side's next slot should pulse. TeamPenaltyDots lays out five
 * dots plus, once a side is big, a divider and a numbered extra dot, each drawn by PenaltyDot.
 */
package matchdetails.penalties

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.models.Match
import com.belderex.core.models.coredata.ResponseData
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import matchdetails.compose.CoachesCardLayoutState
import kotlinx.coroutines.delay
import kotlin.math.abs
import theme.AppTheme
import theme.Green as scoredColor
import theme.LightGreen as scoredColorAlt
import ui.basics.theme as pickValue
import androidx.lifecycle.map
import app.calvotor.PenaltyShotData as PenaltyEntry

@Composable
fun PenaltiesRow(
    collapsingHeaderDetails: CoachesCardLayoutState,
    model: MatchDetailsViewModel = hiltViewModel()
) {
    val density = LocalDensity.current
    // Keeps the current density but forces fontScale to 1, so the 11 sp dot labels do not grow
    // with the system font setting.
    CompositionLocalProvider(
        LocalDensity provides Density(density.density * 1f, fontScale = 1f,),
    ) {
        // Both streams are mapped to their data fields and start from the LiveData's current
        // value; responses fall back to an empty list so later code never handles null.
        val match = model.matchLiveData.map { it.data }.observeAsState(model.matchLiveData.value?.data)
        val responses = model.responseLiveData.map { it.data ?: emptyList() }.observeAsState(model.responseLiveData.value?.data ?: emptyList())

        // Keyed on the responses, so a new list rebuilds the split; match is read through its
        // State inside derivedStateOf.
        val penaltySplit by remember(responses.value) {
            derivedStateOf { splitPenalties(responses.value, match.value) }
        }

        Row(
            modifier = Modifier.fillMaxWidth().height(36.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Until a response arrives the 36 dp row stays empty.
            if (responses.value.isNotEmpty()) {
                val decided = isPenaltyOutcomeDecided(penaltySplit)
                // homeWinning is true when the away side took the last kick, false when home did,
                // and null once decided or outside a running shootout; the side that did not kick
                // last gets its next slot pulsing, but only while the outcome is still open.
                val homeWinning by remember(penaltySplit) {
                    derivedStateOf { shootoutWinner(penaltySplit, match.value) }
                }
                val inProgress by remember(homeWinning) {
                    derivedStateOf { homeWinning != null }
                }
                // screen width measured with the density from outside the provider
                val compact = with(density) {
                    LocalContext.current.resources.displayMetrics.widthPixels.toDp()
                }.value > 334f
                // When compact is true (display wider than 334 dp), each half adds a 68 dp gap on
                // its inner side and offsets its dots; otherwise a single 16 dp spacer separates
                // the halves.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.End
                ) {
                    // Each side receives the opponent's kick count as maxShots, used to tell
                    // whether both teams have reached five.
                    TeamPenaltyDots(
                        penaltyData = penaltySplit.first,
                        highlightLast = !decided && homeWinning == true,
                        inProgress = inProgress,
                        maxShots = penaltySplit.second.size,
                        collapsingHeaderDetails = collapsingHeaderDetails,
                        isHome = true,
                        animateOffset = compact
                    )
                    if (compact) {
                        Spacer(modifier = Modifier.width(68.dp))
                    }
                }
                if (!compact) {
                    Spacer(modifier = Modifier.height(4.dp).width(16.dp))
                }
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start
                ) {
                    if (compact) {
                        Spacer(modifier = Modifier.width(68.dp))
                    }
                    TeamPenaltyDots(
                        penaltyData = penaltySplit.second,
                        highlightLast = !decided && homeWinning == false,
                        inProgress = inProgress,
                        maxShots = penaltySplit.first.size,
                        collapsingHeaderDetails = collapsingHeaderDetails,
                        isHome = false,
                        animateOffset = compact
                    )
                }
            }
        }
    }
}

/**
 * Circle coloured by the kick result, with null meaning not yet taken, whose alpha can blink.
 */
@Composable
private fun PenaltyDot(
    modifier: Modifier = Modifier,
    scored: Boolean? = null,
    pulsing: Boolean = false,
    label: String = ""
) {
    val fadeValue = remember { Animatable(1f) }
    // Restarts whenever pulsing changes, cancelling any running loop; when pulsing stops the alpha
    // returns to fully opaque. After a 500 ms start delay, each cycle is a 300 ms fade out, a 100
    // ms pause, a 300 ms fade in and a 500 ms pause, 1200 ms in all, repeated until cancelled.
    LaunchedEffect(pulsing){
        if (!pulsing) {
            fadeValue.animateTo(1f)
            return@LaunchedEffect
        }
        delay(500)
        while(true) {
            fadeValue.animateTo(0f, tween(300))
            delay(100)
            fadeValue.animateTo(1f, tween(300))
            delay(500)
        }
    }
    val highlightColor = when (scored) {
        true -> pickValue(scoredColor, scoredColorAlt)
        false -> AppTheme.colors.missedPenalty
        null -> MaterialTheme.colors.onSurface.copy(alpha = pickValue(0.08f, 0.38f))
    }
    Box(
        modifier = modifier.alpha(fadeValue.value).background(highlightColor, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // Only non-blank labels draw text; TeamPenaltyDots gives the five main dots labels only
        // when sizeBig.
        if(label.isNotBlank()) {
            val textColor = when (scored) {
                true -> pickValue(Color.White, Color.Black)
                false -> pickValue(Color.White, Color.Black)
                null -> MaterialTheme.colors.onSurface
            }
            Text(
                label,
                color = textColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Shows one team's kicks as five weighted dots, plus a divider and an extra numbered dot when
 * sizeBig; the value named height is the component's width, 100 dp normally and 133 dp when big.
 */
@Composable
fun TeamPenaltyDots(
    penaltyData: List<PenaltyEntry>,
    highlightLast: Boolean,
    inProgress: Boolean,
    maxShots: Int,
    collapsingHeaderDetails: CoachesCardLayoutState,
    isHome: Boolean,
    animateOffset: Boolean
) {
    // sizeBig is true past five kicks, or at exactly five during a running shootout once the
    // opponent also has five; for example, 5 against 4 in progress stays small, while 5 against 5
    // turns big.
    val sizeBig = if (inProgress) {
        penaltyData.size >= 5 && maxShots >= 5
    } else {
        penaltyData.size > 5
    } || penaltyData.size > 5

    // Sets how many of the latest kicks are kept. With 6, the five dots show the kicks before the
    // last one and the extra dot shows the latest kick. With 5, the dots are all filled and the
    // extra dot stays empty for the next kick. 5 is used for the highlighted side, or in a running
    // big shootout when both counts are equal.
    val minPensUntilLast = if (inProgress && sizeBig && penaltyData.size == maxShots) 5 else 6

    val pensUntilLast = if (highlightLast) 5 else minPensUntilLast
    val firstRow = penaltyData.takeLast(pensUntilLast)

    val height = if (sizeBig) 133 else 100
    val maxHeight = collapsingHeaderDetails.iconSize
    // Integer arithmetic gives half the width minus half the iconSize; for example, width 100 and
    // iconSize 40 give 30, shifting home right by 30 dp and away left by 30 dp.
    val weightLayoutOffset = if (animateOffset) ((height / 2) - (maxHeight / 2)) * if (isHome) 1 else -1 else 0

    Row(
        Modifier.width(height.dp).offset(x = weightLayoutOffset.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(Modifier.weight(1f)) {
            var index = 0
            // There are always five slots, and those past the end of firstRow are empty. Only the
            // slot just after the last shown kick pulses, which can happen only when firstRow has
            // fewer than five entries.
            while (index < 5) {
                PenaltyDot(
                    Modifier.padding(2.dp).aspectRatio(1f).height(16.dp).weight(1f),
                    scored = firstRow.getOrNull(index)?.isGoal,
                    pulsing = if (firstRow.size == index) highlightLast else false,
                    label = if (sizeBig) (penaltyData.size - firstRow.size + index + 1).toString() else ""
                )
                index++
            }
        }
        // The divider and extra dot are composed only while sizeBig is true, and they expand and
        // scale in or out when it changes.
        AnimatedVisibility(
            visible = sizeBig,
            enter = expandHorizontally() + scaleIn(),
            exit = shrinkHorizontally() + scaleOut()
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .padding(horizontal = 6.dp)
                        .background(MaterialTheme.colors.onSurface.copy(alpha = 0.38f))
                        .width(1.dp)
                        .height(12.dp)
                )
                // With pensUntilLast 5, this is the empty next kick, numbered size + 1 and pulsing
                // if highlighted; otherwise it shows the result and number of the latest kick.
                PenaltyDot(
                    Modifier.padding(2.dp).size(16.dp),
                    scored = if (pensUntilLast == 5) null else penaltyData.lastOrNull()?.isGoal,
                    pulsing = highlightLast,
                    label = (penaltyData.size + if (pensUntilLast == 5) 1 else 0).toString()
                )
            }
        }
    }
}

/**
 * Only entries with a non-null isGoal count as taken. Level scores are never decided. Once both
 * sides have taken at least five, the outcome is decided whenever their taken counts are equal.
 */
private fun isPenaltyOutcomeDecided(
    split: Pair<List<PenaltyEntry>, List<PenaltyEntry>>
): Boolean {
    val startedHomeSize = split.first.fold(0) { x, y -> y.isGoal?.run { 1 + x } ?: x }
    val startedAway = split.second.count { it.isGoal != null }
    val scoredHome = split.first.count { it.isGoal == true }
    val scoredAway = split.second.count { it.isGoal == true }
    if (scoredHome == scoredAway) return false
    if (startedHomeSize >= 5 && startedAway >= 5) {
        if (startedHomeSize == startedAway && scoredHome != scoredAway) {
            return true
        }
    } else if (startedHomeSize >= 3 && startedAway >= 3) {
        if (scoredHome + (5 - startedHomeSize) < scoredAway) {
            return true
        }
        if (scoredAway + (5 - startedAway) < scoredHome) {
            return true
        }
        if (startedHomeSize == startedAway && abs(scoredHome - scoredAway) > 2) {
            return true
        }
    }
    return false
}

private fun splitPenalties(
    responses: List<ResponseData>,
    match: Match?
): Pair<List<PenaltyEntry>, List<PenaltyEntry>> {
    // Uses only the first response of type "penalties"; without one, both lists are empty.
    val penalties = responses.firstOrNull { it.type == "penalties" }
        ?.penalties
        ?: return Pair(emptyList(), emptyList())
    // Keeps only entries whose typeV2Qualifier is 3; a kick counts as a goal when typeV2 is 1.
    val shootoutKicks = penalties.filter { it.typeV2Qualifier == 3 }
    // wasLastEvent marks only the final filtered kick, so at most one entry across both lists
    // carries it.
    val sorted = shootoutKicks
        .mapIndexed { index, matchDetail ->
            PenaltyEntry(
                isGoal = matchDetail.typeV2 == 1,
                teamId = matchDetail.teamId,
                minute = matchDetail.minute,
                wasLastEvent = index == shootoutKicks.lastIndex
            )
        }
    // partition keeps the kick order; first holds kicks whose teamId equals the match's
    // homeTeamId, and second holds every other kick.
    return sorted.partition { it.teamId == match?.homeTeamId }
}

/**
 * true if the last kick was taken by the away team, false if it was taken by the home team,
 * null if the outcome is decided or no shootout is running
 */
private fun shootoutWinner(
    split: Pair<List<PenaltyEntry>, List<PenaltyEntry>>,
    match: Match?
): Boolean? {
    // A decided outcome returns null before the match status is checked.
    if (isPenaltyOutcomeDecided(split)) return null
    // Also returns null unless the match status equals the PENALTIES state value, or when neither
    // side has kicked.
    if (match?.status != Match.Companion.State.PENALTIES.value || split.first.isEmpty() && split.second.isEmpty() )return null
    // Only one entry carries wasLastEvent, so whichever list holds it names the side that kicked
    // last.
    return if (split.first.lastOrNull { it.wasLastEvent } != null) false else if (split.second.lastOrNull { it.wasLastEvent } != null) true else null
}
