/*
 * Turns the view model's match and response data into a penalty-shootout scoreboard: PenaltiesRow
 * keeps only the penalties whose typeV2Qualifier is 3, splits them into home and away lists, and
 * decides which side's next dot pulses. It then lays out two mirrored TeamPenaltyDots rows around
 * a central gap. Each TeamPenaltyDots shows five dots, plus a numbered overflow dot once a team
 * passes five kicks. PenaltyDot colours one dot by its outcome and runs an alpha loop while
 * pulsing. isPenaltiesDecided checks whether the score can no longer change the winner, which
 * switches the pulse off.
 */
package app.calvotor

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
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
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
import androidx.lifecycle.map
import app.compose.themedValue
import app.theme.AppColors
import theme.AppTheme
import app.typography.AppTypography
import com.belderex.core.models.Match
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import kotlinx.coroutines.delay
import matchdetails.compose.CollapsingHeaderDetails
import kotlin.math.abs

/**
 * Renders a row of penalty-shootout indicator dots for the two teams.
 */
@Composable
fun PenaltiesRow(
    collapsingHeaderDetails: CollapsingHeaderDetails,
    model: MatchDetailsViewModel = hiltViewModel(),
) {
    val density = LocalDensity.current

    // Keeps the screen density but forces a font scale of 1, so the dot labels do not grow with
    // the user's text-size setting and overflow the 16dp dots.
    CompositionLocalProvider(LocalDensity provides Density(density.density, 1f)) {
        val match by model.getMatchLiveData().map { it.data }.observeAsState(model.getMatchLiveData().value?.data)
        val responses by model.getResponseLiveData().map { it.data ?: emptyList() }
            .observeAsState(model.getResponseLiveData().value?.data ?: emptyList())

        // The result is a pair of home and away shots; it is an empty pair when no response has
        // type "penalties".
        val penaltyData: Pair<List<PenaltyShotData>, List<PenaltyShotData>> by remember(responses) {
            derivedStateOf<Pair<List<PenaltyShotData>, List<PenaltyShotData>>> {
                val penalties = responses.firstOrNull { it.type == "penalties" }?.penalties
                    ?: return@derivedStateOf Pair(emptyList(), emptyList())
                // Only penalties whose typeV2Qualifier is 3 are kept, and a shot counts as a goal
                // when typeV2 is 1. wasLastEvent is true only for the final kept entry, so with
                // five kept shots only index 4 is marked.
                val shootoutShots = penalties
                    .filter { it.typeV2Qualifier == 3 }
                    .mapIndexed { index, p ->
                        PenaltyShotData(
                            isGoal = p.typeV2 == 1,
                            teamId = p.teamId,
                            minute = p.minute,
                            wasLastEvent = index == penalties.filter { it.typeV2Qualifier == 3 }.lastIndex,
                        )
                    }
                // The first list holds shots whose teamId equals the home team id, and every other
                // shot goes to the second list. While match is null no Int equals null, so all
                // shots land in the away list.
                shootoutShots.partition { it.teamId == match?.homeTeamId }
            }
        }

        Row(
            Modifier
                .fillMaxWidth()
                .height(36.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (responses.isNotEmpty()) {
                // The result names the side that kicks next. When home took the last shot the
                // value is false, which makes the away row pulse, and when away took it the value
                // is true, which makes the home row pulse. It is null when the shootout is
                // decided, when the match status is not PENALTIES, or when there are no shots.
                val lastPulseSide: Boolean? by remember(penaltyData) {
                    derivedStateOf<Boolean?> {
                        if (
                            !isPenaltiesDecided(penaltyData) &&
                            match?.status == Match.Companion.State.PENALTIES.value &&
                            (penaltyData.first.isNotEmpty() || penaltyData.second.isNotEmpty())
                        ) {
                            when {
                                penaltyData.first.any { it.wasLastEvent } -> false
                                penaltyData.second.any { it.wasLastEvent } -> true
                                else -> null
                            }
                        } else null
                    }
                }
                // This is true exactly when some side has a pending pulse.
                val isShootoutDone by remember(lastPulseSide) { derivedStateOf { lastPulseSide != null } }

                // Width of the screen in dp, measured with the unmodified density
                val screenWidthDp = with(density) {
                    // A width above 334dp turns on the 68dp centre gaps and the header-dependent
                    // offsets in TeamPenaltyDots.
                    LocalContext.current.resources.displayMetrics.widthPixels.toDp()
                }.value.let { it > 334f }

                val isShootoutDecided = isPenaltiesDecided(penaltyData)

                // The home row is right-aligned and mirrored. Its totalKicks is the away count, so
                // both rows compare against their opponent.
                Row(Modifier.weight(1f), horizontalArrangement = Arrangement.End) {
                    TeamPenaltyDots(
                        penaltyData = penaltyData.first,
                        isLastPulse = !isShootoutDecided && lastPulseSide == true,
                        isShootoutDone = isShootoutDone,
                        totalKicks = penaltyData.second.size,
                        collapsingHeaderDetails = collapsingHeaderDetails,
                        reversed = true,
                        offsetEnabled = screenWidthDp
                    )
                    if (screenWidthDp) {
                        Spacer(Modifier.width(68.dp))
                    }
                }

                // On narrow screens only this 16dp gap separates the two rows.
                if (!screenWidthDp) Spacer(Modifier.height(4.dp).width(16.dp))

                Row(Modifier.weight(1f), horizontalArrangement = Arrangement.Start) {
                    if (screenWidthDp) {
                        Spacer(Modifier.width(68.dp))
                    }
                    TeamPenaltyDots(
                        penaltyData = penaltyData.second,
                        isLastPulse = !isShootoutDecided && lastPulseSide == false,
                        isShootoutDone = isShootoutDone,
                        totalKicks = penaltyData.first.size,
                        collapsingHeaderDetails = collapsingHeaderDetails,
                        reversed = false,
                        offsetEnabled = screenWidthDp
                    )
                }
            }
        }
    }
}

/**
 * A single penalty indicator dot.
 * @param isGoal true = scored, false = missed, null = not yet taken
 * @param pulsing whether to animate an alpha pulse (for the currently-taken shot)
 * @param label optional label inside the dot (e.g. shot number)
 */
@Composable
private fun PenaltyDot(
    modifier: Modifier = Modifier,
    isGoal: Boolean?,
    pulsing: Boolean = false,
    label: String = ""
) {
    val alpha = remember { Animatable(1f) }

    // The effect restarts whenever pulsing changes, which cancels a running loop. A pulse cycle
    // takes 1200ms: fade out over 300ms, hold 100ms, fade in over 300ms, then hold 500ms. When
    // pulsing is false the alpha goes back to fully opaque.
    LaunchedEffect(pulsing) {
        if (pulsing) {
            delay(500)
            while (true) {
                alpha.animateTo(0f, animationSpec = tween(300))
                delay(100)
                alpha.animateTo(1f, animationSpec = tween(300))
                delay(500)
            }
        } else {
            alpha.animateTo(1f)
        }
    }

    // A dot not yet taken is drawn as a faint onSurface circle, with the alpha chosen by theme.
    val color = when (isGoal) {
        true -> themedValue(AppColors.penaltyGoal, AppColors.penaltyGoalDark)
        false -> AppTheme.colors.penaltyMiss
        null -> MaterialTheme.colors.onSurface.copy(alpha = themedValue(0.08f, 0.38f))
    }

    Box(
        modifier
            .alpha(alpha.value)
            .background(color = color, shape = CircleShape),
        contentAlignment = Alignment.Center
    ) {
        if (label.isNotBlank()) {
            val textStyle = AppTypography.styles.dotLabel.copy(fontSize = 11.sp, fontWeight = FontWeight.Bold)
            val textColor = when (isGoal) {
                true -> themedValue(Color.White, Color.Black)
                false -> themedValue(Color.White, Color.Black)
                null -> MaterialTheme.colors.onSurface
            }
            Text(text = label, color = textColor, style = textStyle)
        }
    }
}

@Composable
fun TeamPenaltyDots(
    penaltyData: List<PenaltyShotData>,
    isLastPulse: Boolean,
    isShootoutDone: Boolean,
    totalKicks: Int,
    collapsingHeaderDetails: CollapsingHeaderDetails,
    reversed: Boolean,
    offsetEnabled: Boolean
) {
    // Without a pending pulse, only more than five kicks overflow. With a pulse, overflow also
    // starts once both this team and its opponent have at least five kicks.
    val hasOverflow = if (!isShootoutDone) {
        penaltyData.size > 5
    } else {
        penaltyData.size >= 5 && totalKicks >= 5 || (penaltyData.size > 5)
    }
    // When overflowPulse is true the overflow dot stands for the upcoming kick, so one fewer taken
    // shot is kept in the five-dot window.
    val overflowPulse = isLastPulse || (isShootoutDone && hasOverflow && penaltyData.size == totalKicks)
    val limitSize = if (overflowPulse) 5 else 6
    // Example: with 7 shots and no overflowPulse, the last 6 shots are kept. The five dots show
    // shots 2 to 6 and the overflow dot shows shot 7. With overflowPulse, the dots show shots 3 to
    // 7 and an empty overflow dot labelled 8 pulses.
    val firstRoundTeamShots = penaltyData.takeLast(limitSize)
    // This value is used as the row width in dp: 100 normally and 133 when the overflow dot is
    // shown.
    val height = if (!hasOverflow) 100 else 133
    // Shifts the row toward the centre as the header's extra height changes. For example, a width
    // of 100 with extraHeight 20 gives (50 - 10) = 40dp to the right for the reversed home row, or
    // -40dp for the away row.
    val offset = if (offsetEnabled) (height / 2 - collapsingHeaderDetails.extraHeight / 2) * (if (reversed) 1 else -1) else 0

    Row(
        Modifier.width(height.dp).offset(x = offset.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(Modifier.weight(1f)) {
            // Only the dot at index equal to the shown shot count, meaning the first empty slot,
            // can pulse. Labels number the shots absolutely, so with 7 shots and a window of 6,
            // index 0 is labelled 2.
            repeat(5) { index ->
                PenaltyDot(
                    Modifier
                        .padding(2.dp)
                        .aspectRatio(1f)
                        .height(16.dp)
                        .weight(1f),
                    isGoal = firstRoundTeamShots.getOrNull(index)?.isGoal,
                    pulsing = if (firstRoundTeamShots.size == index) isLastPulse else false,
                    label = if (hasOverflow) (penaltyData.size - firstRoundTeamShots.size + (index + 1)).toString() else ""
                )
            }
        }
        // The divider and the extra dot expand and scale in or out as hasOverflow toggles.
        AnimatedVisibility(
            hasOverflow,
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
                PenaltyDot(
                    Modifier
                        .padding(2.dp)
                        .size(16.dp),
                    isGoal = if (overflowPulse) null else penaltyData.lastOrNull()?.isGoal,
                    pulsing = isLastPulse,
                    label = (penaltyData.size + if (overflowPulse) 1 else 0).toString()
                )
            }
        }
    }
}

/**
 * Only shots with a non-null isGoal count as taken. Level goals are never decided. Once both teams
 * have taken at least five shots, equal shot counts with different goals decide it. With at least
 * three shots each, a side that cannot catch up even by scoring all its remaining kicks out of
 * five loses. Example: home 3 of 3, away 0 of 3 gives away at most 0 + 2 = 2, which is less than
 * 3, so the result is true. With fewer than three shots on either side the result is always false.
 */
private fun isPenaltiesDecided(penaltyData: Pair<List<PenaltyShotData>, List<PenaltyShotData>>): Boolean {
    val homeShots = penaltyData.first.count { it.isGoal != null }
    val awayShots = penaltyData.second.count { it.isGoal != null }
    val homeGoals = penaltyData.first.count { it.isGoal == true }
    val awayGoals = penaltyData.second.count { it.isGoal == true }
    if (homeGoals == awayGoals) {
        return false
    }
    if (homeShots >= 5 && awayShots >= 5) {
        if (homeShots == awayShots && homeGoals != awayGoals) {
            return true
        }
    } else if (homeShots >= 3 && awayShots >= 3) {
        if (homeGoals + (5 - homeShots) < awayGoals) {
            return true
        }
        if (awayGoals + (5 - awayShots) < homeGoals) {
            return true
        }
        if (homeShots == awayShots && abs(homeGoals - awayGoals) > 2) {
            return true
        }
    }
    return false
}
