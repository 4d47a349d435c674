/*
 * Renders a goal entry of a match ticker as a square card: a coloured row with a dark logo panel
 * and score and goal text over a tinted background image, followed by either a
 * timeline-and-divider row or a plain gap. The card forces the row's layout direction from isLtr
 * and passes the caller's direction down, so the text part keeps the surrounding direction. A
 * centred overlay sends two long-press haptic pulses 100 ms apart when the card first enters
 * composition with haptics on. When expand controls are shown, the overlay also pauses the ticker
 * view model while the entry is active and pauses it again when a flow emits false.
 */
package matchdetails.ticker

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.R2
import com.belderex.matchdetails.view_models.TickerViewModel
import components.ActiveStateEffect
import ui.basics.Divider as EntryDivider
import ui.basics.SquareCard
import ui.basics.TeamIcon
import ui.basics.WithinBounds
import kotlinx.coroutines.delay
import locals.LocalHapticsEnabled
import matchdetails.penalties.PenaltyDrawables
import app.lazylist.contrastAlpha
import java.util.Locale

@Composable
fun TickerEntryGoal(
    modifier: Modifier,
    backgroundColor: Color,
    accentColor: Color,
    colorValues: Color?,
    isLtr: Boolean,
    homeScore: Int,
    awayScore: Int,
    minute: Int,
    teamName: String,
    showLeading: Boolean,
    isHighlighted: Boolean,
    showExpandControls: Boolean
) {
    // This is read before the override below, so GoalCardContent can give the text part the
    // caller's direction again.
    val original = LocalLayoutDirection.current
    SquareCard(
        modifier = modifier,
        content = {
            Column {
                // Only the logo-and-score row gets the forced direction, and the timeline row
                // keeps the ambient one. With isLtr false, the 80 dp logo panel sits at the right
                // edge.
                CompositionLocalProvider(
                    LocalLayoutDirection provides (if (isLtr) {
                        LayoutDirection.Ltr
                    } else {
                        LayoutDirection.Rtl
                    })
                ) {
                    GoalCardContent(
                        isHighlighted,
                        backgroundColor,
                        accentColor,
                        colorValues,
                        homeScore,
                        awayScore,
                        minute,
                        teamName,
                        original
                    )
                }
                // The timeline row takes 15 dp above and below its content, while the else branch
                // leaves a fixed 16 dp gap.
                if (showLeading) {
                    // IntrinsicSize.Min gives the row a definite height, so the timeline's
                    // fillMaxHeight matches the divider's height and does not grow without bound.
                    Row(
                        modifier = Modifier
                            .padding(vertical = 15.dp)
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min),
                        content = {
                            TickerTimeline(Modifier.fillMaxHeight())
                            EntryDivider(
                                Modifier
                                    .padding(top = 8.dp, end = 16.dp, bottom = 8.dp)
                            )
                        }
                    )
                } else {
                    Box(modifier = Modifier.height(16.dp))
                }
            }
            WithinBounds(Modifier.align(Alignment.Center), 1.dp) {
                // Because this sits inside the card content, its effects start whenever the card
                // enters composition.
                renderWithinBounds(showExpandControls)
            }
        }
    )
}

@Composable
fun TickerEntryGoalTeamLogo(modifier: Modifier, teamId: Int) {
    TeamIcon(modifier, teamId, true)
}

@Composable
private fun GoalCardContent(
    highlighted: Boolean,
    backgroundColor: Color,
    accentColor: Color,
    colorValues: Color?,
    homeScore: Int,
    awayScore: Int,
    minute: Int,
    teamName: String,
    original: LayoutDirection
) {
    // Padding comes before background, so when highlighted the 16 dp top strip stays unpainted and
    // backgroundColor fills only below it. IntrinsicSize.Min with the 120 dp minimum lets the logo
    // panel's fillMaxHeight match the row's final height.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = if (highlighted) 16.dp else 0.dp)
            .defaultMinSize(minHeight = 120.dp)
            .height(IntrinsicSize.Min)
            .background(backgroundColor),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            Box(
                modifier = Modifier
                    .width(80.dp)
                    .fillMaxHeight()
                    .background(Color.Black.copy(alpha = 0.56f)),
                content = {
                    TickerEntryGoalTeamLogo(
                        Modifier
                            .align(Alignment.Center)
                            .size(48.dp),
                        homeScore
                    )
                }
            )
            // The score part is laid out in the surrounding layout direction again
            CompositionLocalProvider(LocalLayoutDirection provides original) {
                // Arguments here are positional, so the fourth and fifth values fill
                // ScoreTextContent's homeScore and awayScore parameters in that order.
                ScoreTextContent(
                    colorValues,
                    backgroundColor,
                    accentColor,
                    awayScore,
                    minute,
                    teamName
                )
            }
        }
    )
}

@Composable
private fun ScoreTextContent(
    colorValues: Color?,
    backgroundColor: Color,
    accentColor: Color,
    homeScore: Int,
    awayScore: Int,
    teamName: String
) {
    Box {
        // The image lies under the text in the Box and is cropped to fill it. If colorValues is
        // set, the image is tinted with it at full opacity. Otherwise it is tinted with
        // accentColor, at the alpha that contrastAlpha derives from the background.
        Image(
            painter = painterResource(PenaltyDrawables.goalBackground),
            contentDescription = null,
            modifier = Modifier
                .alpha(if (colorValues != null) 1.0f else accentColor.contrastAlpha(backgroundColor))
                .fillMaxSize(),
            contentScale = ContentScale.Crop,
            colorFilter = ColorFilter.tint(colorValues ?: accentColor)
        )
        // The text starts 32 dp from the start edge, which follows the caller's direction. For
        // scores 2 and 1 and team name "Rovers", it shows "2 : 1" above the localized goal word,
        // with "ROVERS!" on the next line. The uppercasing uses the device's default locale.
        Column(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxHeight()
                .fillMaxWidth()
                .padding(start = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
            content = {
                Text(
                    text = "$homeScore : $awayScore",
                    style = MaterialTheme.typography.h1.copy(
                        color = accentColor,
                        fontSize = 30.sp,
                        lineHeight = 33.6.sp
                    )
                )
                Text(
                    text = "${stringResource(R2.string.goal)}\n${teamName.uppercase(Locale.getDefault())}!",
                    style = MaterialTheme.typography.h1.copy(
                        color = accentColor,
                        fontSize = 20.sp,
                        lineHeight = 24.sp
                    )
                )
            }
        )
    }
}

@Composable
private fun renderWithinBounds(showExpandControls: Boolean) {
    val hapticsEnabled = LocalHapticsEnabled.current
    val haptic = LocalHapticFeedback.current
    // The Unit key runs this once per entry into composition. hapticsEnabled is read at launch, so
    // a later change does not start or stop the pulses.
    LaunchedEffect(Unit) {
        if (hapticsEnabled) {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            delay(100L)
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }
    if (showExpandControls) {
        // hiltViewModel returns the instance scoped to the nearest ViewModelStoreOwner, so the
        // pause flag is shared with any other user of that scope.
        val viewModel: TickerViewModel = hiltViewModel()
        // This is a plain local captured by the callbacks below, not Compose state, so writing it
        // triggers no recomposition.
        var paused = remember { false }
        // Activation takes the pause, and both deactivation and disposal release it, so the model
        // is unpaused after either event.
        ActiveStateEffect(
            onActive = {
                viewModel.setPaused(true)
                paused = true
            },
            onInactive = {
                viewModel.setPaused(false)
                paused = false
            },
            onDispose = {
                viewModel.setPaused(false)
                paused = false
            }
        )
        LaunchedEffect(Unit) {
            // Pause again if the view model was unpaused while this entry holds it paused
            viewModel.tempGoalFlowValue.collect {
                // While paused is true, an emission of false calls setPaused(true). Emissions of
                // true, or any emission while paused is false, do nothing.
                if (it.not() && paused) {
                    viewModel.setPaused(true)
                }
            }
        }
    }
}
