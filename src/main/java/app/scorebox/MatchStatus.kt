/*
 * Turns a match's raw status into what the small score box in the centre of a match line shows.
 * getMatchState first maps the status value onto the MatchStatus enum. getScoreBoxInfo then builds
 * a MatchStatusInfo for that state, pulling colors from the themes and labels from string
 * resources, which is why it must run inside composition. DrawMatchStatus reads that info and
 * shows either a kick-off clock or date, or hands the score to ScoreBox. getPeriodFraction
 * supplies the progress value for running periods.
 */
package app.scorebox

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.analytics.MatchTimeFormatter
import app.analytics.TimeFormatter
import com.belderex.core.ResourceIdTable
import com.belderex.core.models.Match
import theme.CyreZaTheme
import theme.mainFontFamily

/**
 * Display-level states; several raw match states fold into one entry, for example both halves
 * become FIRST_SECOND_HALF and both extra-time periods become EXTRA_TIME.
 */
enum class MatchStatus {
    NOT_SCHEDULED,
    PRE_MATCH,
    FIRST_SECOND_HALF,
    HALFTIME,
    ENDED_MATCH,
    AWAITING_EXTRA_TIME,
    EXTRA_TIME,
    HALFTIME_EXTRA_TIME,
    ENDED_AFTER_EXTRA_TIME,
    AWAITING_PENALTY_SHOOTOUT,
    PENALTY_SHOOTOUT,
    AFTER_PENALTY_SHOOTOUT,
    CANCELLED,
    ABANDONED,
    INTERRUPTED,
    POSTPONED,
    REARRANGED
}

/**
 * The isClock flag on the derived info chooses between a kick-off time display and the score box.
 * The showDate flag switches the clock to a multi-line date, and it also removes the score box's
 * horizontal padding.
 */
@Composable
fun DrawMatchStatus(
    modifier: Modifier = Modifier,
    match: Match,
    kickOff: Long = 0L,
    scoreBoxWidth: Dp,
    scoreBoxHeight: Dp,
    scoreBoxTopPadding: Dp,
    scoreSize: TextUnit,
    infoSize: TextUnit,
    penaltySize: TextUnit,
    alpha: Float = 1.0f,
    showDate: Boolean = false,
    animateSubtitle: Boolean = true,
    isLarge: Boolean = false
) {
    // Recomputed on each recomposition from the match's current status, so a status change moves
    // the display to the matching branch.
    val matchInfo = match.getScoreBoxInfo()

    Box(
        modifier = modifier.widthIn(min = scoreBoxWidth)
    ) {
        // Only PRE_MATCH and REARRANGED produce isClock, so this branch is for matches that have
        // not kicked off.
        if (matchInfo.isClock) {
            val style = TextStyle(
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                fontSize = penaltySize,
                fontWeight = FontWeight.Bold,
                fontFamily = mainFontFamily,
                textAlign = TextAlign.Center
            )
            if (showDate) {
                // The date path reads the match's own kickOffTime and uses 0 when it is missing;
                // the kickOff parameter is used only by the clock path below.
                val kickOffTime = match.kickOffTime ?: 0L
                val resources = LocalContext.current.resources
                // Separators become line breaks: a string such as "Mon, 14.05. 18:00" becomes
                // "Mon.\n14.05.\n18:00" after the first replace and "Mon\n14.05.\n18:00" after the
                // second, giving three lines.
                val dateText = TimeFormatter.formatKickOffTime(kickOffTime, true, resources, true)
                    .replace(". ", ".\n")
                    .replace(", ", "\n")
                    .trim()
                // The last line is bold, the lines above it use normal weight
                val text = buildAnnotatedString {
                    // Every line except the last keeps its trailing newline, so the rebuilt text
                    // has the same breaks. With the example above, only "18:00" is set in bold.
                    val lines = dateText.split("\n")
                    lines.forEachIndexed { index, line ->
                        if (index == lines.lastIndex) {
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                                append(line)
                            }
                        } else {
                            withStyle(SpanStyle(fontWeight = FontWeight.Normal)) {
                                append(line + "\n")
                            }
                        }
                    }
                }
                Text(
                    text = text,
                    modifier = Modifier.alpha(alpha).align(Alignment.Center),
                    style = style
                )
            } else {
                // Spaces become line breaks, so a clock such as "8:30 PM" is stacked as "8:30"
                // over "PM"; maxLines 2 caps it at two lines.
                Text(
                    text = TimeFormatter.formatKickOffClock(kickOff).replace(" ", "\n"),
                    modifier = Modifier.padding(horizontal = 8.dp).align(Alignment.Center),
                    maxLines = 2,
                    style = style
                )
            }
        } else {
            // The date layout drops the 8dp side padding, so the score box can use the full
            // minimum width.
            val dynamicPadding = if (showDate) 0.dp else 8.dp

            ScoreBox(
                Modifier.padding(horizontal = dynamicPadding),
                matchInfo,
                scoreBoxWidth,
                scoreBoxHeight,
                scoreSize,
                infoSize,
                scoreBoxTopPadding,
                animateSubtitle,
                isLarge
            )
        }
    }
}

/**
 * Builds the display info for each state. The tint behind the score uses alpha 0.08 on a light
 * theme and 0.16 on a dark one. Running periods use the accent color for the score. Breaks and
 * finished states keep the score in onSurface.
 */
@Composable
fun Match.getScoreBoxInfo(): MatchStatusInfo {
    return when (getMatchState()) {
        // An unrecognised status falls into this state and shows placeholder dashes instead of
        // goals.
        MatchStatus.NOT_SCHEDULED -> MatchStatusInfo(
            scoreText = "- : -",
            scoreColor = MaterialTheme.colors.onSurface,
            textColor = MaterialTheme.colors.onSurface
                .copy(alpha = if (MaterialTheme.colors.isLight) 0.08f else 0.16f)
        )
        // Before kick-off only the clock flag is set; no score or subtitle is built.
        MatchStatus.PRE_MATCH -> MatchStatusInfo(isClock = true)
        // Covers both halves. The running minute becomes the subtitle and getPeriodFraction drives
        // the progress value.
        MatchStatus.FIRST_SECOND_HALF -> MatchStatusInfo(
            scoreText = "${homeTeamGoals} : ${awayTeamGoals}",
            scoreColor = CyreZaTheme.colors.accent,
            textColor = CyreZaTheme.colors.accent.copy(alpha = if (MaterialTheme.colors.isLight) 0.08f else 0.16f),
            periodFraction = getPeriodFraction(),
            subtitle = Match.formatMinute(MatchTimeFormatter.getMatchMinute(this), status),
            aggregateText = getAggregateText()
        )
        // Halftime pins progress at exactly half of regular time, whatever minute the match last
        // reported.
        MatchStatus.HALFTIME -> MatchStatusInfo(
            scoreText = "${homeTeamGoals} : ${awayTeamGoals}",
            scoreColor = MaterialTheme.colors.onSurface,
            textColor = CyreZaTheme.colors.accent
                .copy(alpha = if (MaterialTheme.colors.isLight) 0.08f else 0.16f),
            periodFraction = 0.5f,
            subtitle = stringResource(ResourceIdTable.halftime),
            aggregateText = getAggregateText()
        )
        MatchStatus.ENDED_MATCH -> MatchStatusInfo(
            scoreText = "${homeTeamGoals} : ${awayTeamGoals}",
            scoreColor = MaterialTheme.colors.onSurface,
            textColor = MaterialTheme.colors.onSurface
                .copy(alpha = if (MaterialTheme.colors.isLight) 0.08f else 0.16f),
            aggregateText = getAggregateText()
        )
        // Awaiting extra time and awaiting penalties both pin progress at 1.0, a full bar after
        // regular time.
        MatchStatus.AWAITING_EXTRA_TIME -> MatchStatusInfo(
            scoreText = "${homeTeamGoals} : ${awayTeamGoals}",
            scoreColor = MaterialTheme.colors.onSurface,
            textColor = CyreZaTheme.colors.accent
                .copy(alpha = if (MaterialTheme.colors.isLight) 0.08f else 0.16f),
            periodFraction = 1.0f,
            subtitle = stringResource(ResourceIdTable.awaitingExtraTime),
            aggregateText = getAggregateText()
        )
        MatchStatus.EXTRA_TIME -> MatchStatusInfo(
            scoreText = "${homeTeamGoals} : ${awayTeamGoals}",
            scoreColor = CyreZaTheme.colors.accent,
            textColor = CyreZaTheme.colors.accent.copy(alpha = if (MaterialTheme.colors.isLight) 0.08f else 0.16f),
            periodFraction = getPeriodFraction(),
            subtitle = Match.formatMinute(MatchTimeFormatter.getMatchMinute(this), status),
            aggregateText = getAggregateText()
        )
        // The extra-time break uses a fixed 0.85 progress instead of a fraction computed from the
        // minute.
        MatchStatus.HALFTIME_EXTRA_TIME -> MatchStatusInfo(
            scoreText = "${homeTeamGoals} : ${awayTeamGoals}",
            scoreColor = MaterialTheme.colors.onSurface,
            textColor = CyreZaTheme.colors.accent
                .copy(alpha = if (MaterialTheme.colors.isLight) 0.08f else 0.16f),
            periodFraction = 0.85f,
            subtitle = stringResource(ResourceIdTable.extraTimeBreak),
            aggregateText = getAggregateText()
        )
        MatchStatus.ENDED_AFTER_EXTRA_TIME -> MatchStatusInfo(
            scoreText = "${homeTeamGoals} : ${awayTeamGoals}",
            topRightSubtitle = stringResource(ResourceIdTable.afterExtraTime),
            scoreColor = MaterialTheme.colors.onSurface,
            textColor = MaterialTheme.colors.onSurface
                .copy(alpha = if (MaterialTheme.colors.isLight) 0.08f else 0.16f),
            aggregateText = getAggregateText()
        )
        MatchStatus.AWAITING_PENALTY_SHOOTOUT -> MatchStatusInfo(
            scoreText = "${homeTeamGoals} : ${awayTeamGoals}",
            scoreColor = MaterialTheme.colors.onSurface,
            textColor = CyreZaTheme.colors.accent.copy(alpha = if (MaterialTheme.colors.isLight) 0.08f else 0.16f),
            periodFraction = 1.0f,
            subtitle = stringResource(ResourceIdTable.penaltyShootout),
            aggregateText = getAggregateText()
        )
        // During the shootout the aggregate slot shows the penalty score instead, and the subtitle
        // is flagged red. No periodFraction is passed, so progress stays at the default 0.
        MatchStatus.PENALTY_SHOOTOUT -> MatchStatusInfo(
            scoreText = "${homeTeamGoals} : ${awayTeamGoals}",
            topRightSubtitle = "11m",
            scoreColor = CyreZaTheme.colors.accent,
            textColor = CyreZaTheme.colors.accent.copy(alpha = if (MaterialTheme.colors.isLight) 0.08f else 0.16f),
            subtitle = stringResource(ResourceIdTable.penaltyShootout),
            aggregateText = getPenaltiesText(),
            isRedSubtitle = true
        )
        MatchStatus.AFTER_PENALTY_SHOOTOUT -> MatchStatusInfo(
            scoreText = "${homeTeamGoals} : ${awayTeamGoals}",
            topRightSubtitle = stringResource(ResourceIdTable.afterPenalties),
            scoreColor = MaterialTheme.colors.onSurface,
            textColor = MaterialTheme.colors.onSurface
                .copy(alpha = if (MaterialTheme.colors.isLight) 0.08f else 0.16f),
            aggregateText = getAggregateText()
        )
        // Cancelled and postponed matches set only a symbol and a description. Their colors stay
        // at the MatchStatusInfo defaults of black score and light-gray tint.
        MatchStatus.CANCELLED -> MatchStatusInfo(
            scoreText = "❌",
            aggregateText = stringResource(ResourceIdTable.cancelled)
        )
        MatchStatus.ABANDONED -> MatchStatusInfo(
            scoreText = "${homeTeamGoals} : ${awayTeamGoals}",
            topRightSubtitle = stringResource(ResourceIdTable.abandonedLabel),
            scoreColor = MaterialTheme.colors.onSurface,
            textColor = MaterialTheme.colors.onSurface
                .copy(alpha = if (MaterialTheme.colors.isLight) 0.08f else 0.16f),
            aggregateText = stringResource(ResourceIdTable.abandonedDescription),
            isRedSubtitle = true
        )
        MatchStatus.INTERRUPTED -> MatchStatusInfo(
            scoreText = "${homeTeamGoals} : ${awayTeamGoals}",
            topRightSubtitle = stringResource(ResourceIdTable.interruptedLabel),
            scoreColor = MaterialTheme.colors.onSurface,
            textColor = CyreZaTheme.colors.accent
                .copy(alpha = if (MaterialTheme.colors.isLight) 0.08f else 0.16f),
            aggregateText = stringResource(ResourceIdTable.interruptedDescription),
            isRedSubtitle = true
        )
        MatchStatus.POSTPONED -> MatchStatusInfo(
            scoreText = "⚠\uFE0F",
            aggregateText = stringResource(ResourceIdTable.postponed)
        )
        // A postponed match that already has a new kick-off time is shown as a clock again, the
        // same way a not-yet-started match is.
        MatchStatus.REARRANGED -> MatchStatusInfo(isClock = true)
    }
}

/**
 * Returns an empty string when either side's penalty count is null or blank. Otherwise both counts
 * are formatted into the penalty-score string resource.
 */
@Composable
fun Match.getPenaltiesText(): String {
    return if (homeTeamPenalties.isNullOrBlank() || awayTeamPenalties.isNullOrBlank()) "" else stringResource(ResourceIdTable.penaltyScore, homeTeamPenalties.toString(), awayTeamPenalties.toString())
}

/**
 * Same rule as the penalty text: both aggregate values must be present and non-blank, or the
 * aggregate line is empty.
 */
@Composable
fun Match.getAggregateText(): String {
    return if (homeTeamAggregateGoals.isNullOrBlank() || awayTeamAggregateGoals.isNullOrBlank()) "" else stringResource(ResourceIdTable.aggregateScore, homeTeamAggregateGoals.toString(), awayTeamAggregateGoals.toString())
}

/**
 * Returns the share of the match played, on a 90-minute scale in regular time and a 120-minute
 * scale in extra time. For any other status it returns 0.
 */
fun Match.getPeriodFraction(): Float {
    // A periodTime of 0 means the stored minute is used, clamped into the current period.
    // Otherwise MatchTimeFormatter.computeMinute is given the same period bounds.
    val minute = if (periodTime == 0L) {
        when (status) {
            // Clamping examples: a first-half minute of 30 gives 30/90 ≈ 0.33. A second-half
            // minute of 95 is capped at 90, giving 1.0. An extra-time minute of 100 gives 100/120
            // ≈ 0.83.
            Match.Companion.State.HALF1.value -> minOf(maxOf(1, this.minute), 45) / 90f
            Match.Companion.State.HALF2.value -> minOf(maxOf(46, this.minute), 90) / 90f
            Match.Companion.State.EXTRA1.value -> minOf(maxOf(91, this.minute), 105) / 120f
            Match.Companion.State.EXTRA2.value -> minOf(maxOf(106, this.minute), 120) / 120f
            else -> 0f
        }
    } else {
        // The same period bounds and divisors as the branch above, so both paths give values on
        // the same scale.
        when (status) {
            Match.Companion.State.HALF1.value -> MatchTimeFormatter.computeMinute(this, 1, 45) / 90f
            Match.Companion.State.HALF2.value -> MatchTimeFormatter.computeMinute(this, 46, 90) / 90f
            Match.Companion.State.EXTRA1.value -> MatchTimeFormatter.computeMinute(this, 91, 105) / 120f
            Match.Companion.State.EXTRA2.value -> MatchTimeFormatter.computeMinute(this, 106, 120) / 120f
            else -> 0f
        }
    }
    return minute
}

/**
 * Each raw status value maps to exactly one display state; any value not listed, including unknown
 * ones, becomes NOT_SCHEDULED.
 */
fun Match.getMatchState(): MatchStatus {
    val status = this.status
    return when {
        status == Match.Companion.State.NOT_STARTED.value -> MatchStatus.PRE_MATCH
        status == Match.Companion.State.HALF1.value || status == Match.Companion.State.HALF2.value -> MatchStatus.FIRST_SECOND_HALF
        status == Match.Companion.State.BREAK.value -> MatchStatus.HALFTIME
        status == Match.Companion.State.ENDED.value -> MatchStatus.ENDED_MATCH
        status == Match.Companion.State.AWAITING_EXTRA_TIME.value -> MatchStatus.AWAITING_EXTRA_TIME
        status == Match.Companion.State.EXTRA1.value || status == Match.Companion.State.EXTRA2.value -> MatchStatus.EXTRA_TIME
        status == Match.Companion.State.EXTRA_BREAK.value -> MatchStatus.HALFTIME_EXTRA_TIME
        status == Match.Companion.State.ENDED_AFTER_EXTRA_TIME.value -> MatchStatus.ENDED_AFTER_EXTRA_TIME
        status == Match.Companion.State.AWAITING_PENALTIES.value -> MatchStatus.AWAITING_PENALTY_SHOOTOUT
        status == Match.Companion.State.PENALTIES.value -> MatchStatus.PENALTY_SHOOTOUT
        status == Match.Companion.State.ENDED_AFTER_PENALTIES.value -> MatchStatus.AFTER_PENALTY_SHOOTOUT
        status == Match.Companion.State.CANCELED_BEFORE_GAME.value -> MatchStatus.CANCELLED
        status == Match.Companion.State.CANCELED_DURING_GAME.value -> MatchStatus.ABANDONED
        status == Match.Companion.State.INTERRUPTED.value -> MatchStatus.INTERRUPTED
        // Only the postponed case looks past the status: a positive kickoff marks the match as
        // rearranged, while 0 or less keeps it postponed.
        status == Match.Companion.State.POSTPONED.value -> if (kickoff > 0L) MatchStatus.REARRANGED else MatchStatus.POSTPONED
        else -> MatchStatus.NOT_SCHEDULED
    }
}
