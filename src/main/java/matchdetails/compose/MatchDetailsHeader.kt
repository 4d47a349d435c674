/*
 * Draws a match header whose geometry follows a single progress value: two team logos stacked
 * above and below an empty centre spacer, each team name beside its logo, and a score box placed
 * over the home logo's horizontal span and centred vertically. Sizes, margins and font sizes are
 * derived from progress through lerpInt and lerp, and the names fade through fadeAlpha. Two side
 * labels beside the score box are shown only while progress is at least 0.5. Each team name
 * records its window position after layout in remembered state, which its offset reads during
 * placement to slide a clipped name back into view.
 */
package matchdetails.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.belderex.core.models.Match
import theme.CyreZaTheme
import app.lazylist.getTextColor
import app.lazylist.reverseProgress as fadeAlpha
import app.lazylist.lerp
import app.lazylist.lerpInt
import app.scorebox.DrawMatchStatus
import app.scorebox.getScoreBoxInfo
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.draw.scale
import ui.basics.TeamIcon
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * collapsingHeaderDetails is used here only for its iconSize; progress drives every animated
 * dimension; match supplies the team ids, names and winner, and is also passed to getScoreBoxInfo
 * and DrawMatchStatus.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun MatchDetailsHeader(
    modifier: Modifier = Modifier,
    collapsingHeaderDetails: CoachesCardLayoutState,
    progress: Float,
    match: Match,
) {
    // The header never gets shorter than this, even when the logos are small.
    val defaultHeight = 56.dp

    val scoreBoxInfo = match.getScoreBoxInfo()

    // The second endpoint shrinks as iconSize grows: iconSize 40 gives 80 / 40 * 32 = 64, and
    // iconSize 64 gives 1.25 * 32 = 40.
    val logoSize = lerpInt(
        progress,
        collapsingHeaderDetails.iconSize,
        (80f / collapsingHeaderDetails.iconSize * 32f).roundToInt()
    ).dp
    // This width sizes the spacer between the logos and also the score box when it shows a clock.
    val centerWidth = lerpInt(progress, 136, 104).dp

    // Height is the larger of 56dp and 35 * progress dp plus logoSize; with a 40dp logo, progress
    // 1 gives 75dp and progress 0 gives 40dp, so the 56dp floor applies.
    ConstraintLayout(
        modifier = modifier
            .height(max(defaultHeight, (35 * progress).dp + logoSize))
            .fillMaxWidth()
    ) {
        val density = LocalDensity.current
        // This is in pixels, so it can be compared directly with the pixel bounds from
        // boundsInWindow.
        val screenWidth = LocalContext.current.resources.displayMetrics.widthPixels
        val screenWidthDp = with(density) { screenWidth.toDp() }

        val (homeLogoReference, homeNameReference, awayLogoReference, awayNameReference,
            scoreReference, homeStatusLabel, awayStatusLabel, centerReference) = createRefs()

        // The spacer has no content and is centred vertically in the parent; the home logo sits on
        // its top edge and the away logo on its bottom edge, so centerWidth sets the gap between
        // them.
        Box(modifier = Modifier
            .width(centerWidth)
            .constrainAs(centerReference) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            }
        )

        TeamIcon(
            modifier = Modifier
                .constrainAs(homeLogoReference) {
                    start.linkTo(parent.start)
                    // Start and end are both linked to the parent, so the logo is centred
                    // horizontally; the end margin from lerpInt moves that centre.
                    end.linkTo(parent.end, margin = lerpInt(progress, 17, 0).dp)
                    bottom.linkTo(centerReference.top)
                }
                .size(logoSize),
            id = match.homeTeamId
        )

        // left edge of the home team name in the window; negative when it is cut off
        var homeNameStart by remember { mutableStateOf(0) }

        // The winner == 1 checks below make the home name bold and give it the accent text colour;
        // the text alpha is clamped to 0..1 whatever fadeAlpha returns.
        Text(
            text = match.homeTeamName,
            modifier = Modifier
                .constrainAs(homeNameReference) {
                    start.linkTo(homeLogoReference.end)
                    end.linkTo(parent.end)
                    centerVerticallyTo(homeLogoReference)
                }
                .onGloballyPositioned {
                    // This reads the window bounds before the offset further down the chain, so
                    // the stored value does not include the shift it produces; if left is -12, the
                    // offset moves the text 12px right, and it stays zero when left is not
                    // negative.
                    homeNameStart = it.boundsInWindow().left.roundToInt()
                }
                .alpha(fadeAlpha(progress, 1.7f))
                .offset { IntOffset(if (homeNameStart < 0) abs(homeNameStart) else 0, 0) },
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 15.sp,
                fontWeight = if (match.winner == 1) FontWeight.Bold else FontWeight.Normal,
                color = (if (match.winner == 1) {
                    CyreZaTheme.colors.accent.getTextColor()
                } else {
                    MaterialTheme.colorScheme.onSurface
                }).copy(alpha = min(1f, max(0f, fadeAlpha(progress, 0.9f))))
            ),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )

        // The label and its animation are left out entirely when scoreText is blank.
        if (scoreBoxInfo.scoreText.isNotBlank()) {
            AnimatedVisibility(
                visible = progress >= 0.5f,
                modifier = Modifier
                    .constrainAs(homeStatusLabel) {
                        end.linkTo(scoreReference.start, margin = 4.dp)
                        top.linkTo(scoreReference.top)
                        bottom.linkTo(scoreReference.bottom)
                    },
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // When scoreText changes, the old text fades out while the new one fades in, each
                // over 200ms.
                AnimatedContent(
                    targetState = scoreBoxInfo.scoreText,
                    transitionSpec = {
                        fadeIn(animationSpec = tween(200)) with fadeOut(animationSpec = tween(200))
                    }
                ) {
                    Text(text = it)
                }
            }
        }

        // score
        DrawMatchStatus(
            modifier = Modifier
                .constrainAs(scoreReference) {
                    // The score box takes the home logo's horizontal span and the parent's full
                    // height, so it lines up with the logos' column and sits at the vertical
                    // centre.
                    start.linkTo(homeLogoReference.start)
                    end.linkTo(homeLogoReference.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                .scale(lerp(progress, 1f, 0.8f)),
            match = match,
            scoreBoxWidth = if (scoreBoxInfo.isClock) centerWidth else lerpInt(progress, 80, 56).dp,
            scoreBoxHeight = lerpInt(progress, 40, 28).dp,
            scoreBoxTopPadding = 0.dp,
            scoreSize = lerpInt(progress, 26, 18).sp,
            infoSize = lerpInt(progress, 11, 8).sp,
            penaltySize = 15.sp,
            animateSubtitle = progress <= 0.5f || scoreBoxInfo.subtitle.isBlank()
        )

        // Like the home label, this one is built only when topRightSubtitle has text, and it fades
        // in only at progress 0.5 or above.
        if (scoreBoxInfo.topRightSubtitle.isNotBlank()) {
            AnimatedVisibility(
                visible = progress >= 0.5f,
                modifier = Modifier
                    .constrainAs(awayStatusLabel) {
                        start.linkTo(scoreReference.end, margin = 4.dp)
                        top.linkTo(scoreReference.top)
                        bottom.linkTo(scoreReference.bottom)
                    },
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                Text(
                    text = scoreBoxInfo.topRightSubtitle,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56f)
                )
            }
        }

        TeamIcon(
            modifier = Modifier
                .constrainAs(awayLogoReference) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end, margin = lerpInt(progress, 17, 0).dp)
                    // Mirrors the home logo, but it is attached below the spacer.
                    top.linkTo(centerReference.bottom)
                }
                .size(logoSize),
            id = match.awayTeamId
        )

        // distance from the away team name's right edge to the screen edge; negative when it is cut off
        var awayNameOverflow by remember { mutableStateOf(0) }

        // winner == 2 selects bold and the accent colour for the away name, in the same way that
        // winner == 1 does for the home name.
        Text(
            text = match.awayTeamName,
            modifier = Modifier
                .constrainAs(awayNameReference) {
                    end.linkTo(parent.end)
                    start.linkTo(awayLogoReference.end)
                    centerVerticallyTo(awayLogoReference)
                }
                .onGloballyPositioned {
                    // screenWidth 1080 with a right edge of 1100 gives -20, so the offset moves
                    // the name 20px left; any zero or positive value leaves the name where it is.
                    awayNameOverflow = screenWidth - it.boundsInWindow().right.roundToInt()
                }
                .alpha(fadeAlpha(progress, 1.7f))
                .offset { IntOffset(if (awayNameOverflow < 0) awayNameOverflow else 0, 0) },
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 15.sp,
                fontWeight = if (match.winner == 2) FontWeight.Bold else FontWeight.Normal,
                color = (if (match.winner == 2) {
                    CyreZaTheme.colors.accent.getTextColor()
                } else {
                    MaterialTheme.colorScheme.onSurface
                }).copy(alpha = min(1f, max(0f, fadeAlpha(progress, 0.9f))))
            ),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}
