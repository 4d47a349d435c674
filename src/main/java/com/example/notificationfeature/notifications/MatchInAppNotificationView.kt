/*
 * Builds the in-app notification card for a match: a centred title, an optional body text, a row
 * with both teams around a centre element, and a closing divider. The centre element is chosen by
 * `highlightHome`. When it is non-null, a highlight icon is shown in one of two states. When it is
 * null, a `ScoreBox` is shown, fed by `getScoreBoxInfo` and given a `RefreshSignal` through
 * `LocalScoreBoxAnimator`. A `LaunchedEffect` fires that signal whenever `highlightFlag` becomes
 * true.
 */
package com.example.notificationfeature.notifications

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.belderex.core.models.Match
import components.ThemedIcon
import kotlinx.coroutines.delay
import resources.R
import app.scorebox.LocalScoreBoxAnimator
import app.scorebox.RefreshSignal
import app.scorebox.ScoreBox
import app.scorebox.getScoreBoxInfo
import ui.basics.Divider
import ui.basics.TeamIcon

/**
 * `highlightHome` only picks which centre element is drawn. `highlightFlag` is only read on the
 * score path, where it drives the delayed refresh.
 */
@Composable
fun MatchInAppNotificationView(
    title: String,
    content: String,
    match: Match,
    highlightFlag: Boolean,
    highlightHome: Boolean? = null
) {
    Box {
        val density = LocalDensity.current
        // Held in dp and starting at 0.dp. It is rewritten on every size change of the inner Box,
        // so it reads 0.dp until the first layout pass.
        var scoreBoxWidth by remember { mutableStateOf(0.dp) }

        // `onSizeChanged` reports whole pixels, so the `density` captured above converts them; a
        // 1080 px width at density 3.0 becomes 360.dp.
        Box(
            modifier = Modifier.onSizeChanged { size ->
                scoreBoxWidth = with(density) { size.width.toDp() }
            }
        ) {
            Column {
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 4.dp)
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.subtitle1.copy()
                )

                // A whitespace-only body, such as "  ", is skipped entirely, leaving only the
                // title's 4.dp bottom padding above the team row.
                if (content.isNotBlank()) {
                    Text(
                        text = content,
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                }

                ConstraintLayout(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)
                ) {
                    // `score` is the anchor: it is centred in the parent and each badge sits 20.dp
                    // beyond one of its edges. The row therefore stays symmetric whatever the
                    // centre element's width is.
                    val (homeBadge, homeName, awayBadge, awayName, score) = createRefs()

                    TeamIcon(
                        Modifier.size(48.dp).constrainAs(homeBadge) {
                            // Both badges take the same 16.dp top offset. The centre element is
                            // then vertically centred on the home badge, so all three line up.
                            top.linkTo(parent.top, 16.dp)
                            end.linkTo(score.start, 20.dp)
                        },
                        match.homeTeamId,
                        true
                    )

                    Text(
                        text = match.homeTeamName,
                        modifier = Modifier.constrainAs(homeName) {
                            top.linkTo(homeBadge.bottom, 4.dp)
                            centerHorizontallyTo(homeBadge)
                        }
                    )

                    // With a known value an icon replaces the live score between the teams
                    if (highlightHome != null) {
                        // A true value selects the "on" pair of drawables and false the "off"
                        // pair, with a light and a dark variant in each.
                        val firstIcon = if (highlightHome) R.drawable.ic_highlight_on_light else R.drawable.ic_highlight_off_light
                        val secondIcon = if (highlightHome) R.drawable.ic_highlight_on_dark else R.drawable.ic_highlight_off_dark

                        ThemedIcon(
                            Modifier.size(48.dp).constrainAs(score) {
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                top.linkTo(homeBadge.top)
                                bottom.linkTo(homeBadge.bottom)
                            },
                            firstIcon,
                            secondIcon,
                            ""
                        )
                    } else {
                        val scoreState = match.getScoreBoxInfo()
                        // `remember` keeps one `RefreshSignal` across recompositions, so
                        // `ScoreBox` and the effect below always share the same instance.
                        val scoreRefresh = remember { RefreshSignal() }

                        // Keyed on `highlightFlag`, so the effect restarts only when the flag
                        // changes value, which cancels any wait still pending. Going from false to
                        // true emits once after 150 ms, while a change to false emits nothing.
                        LaunchedEffect(highlightFlag) {
                            delay(150)
                            if (highlightFlag) {
                                scoreRefresh.getSignal().emit(Unit)
                            }
                        }

                        // Every read of `LocalScoreBoxAnimator` inside this block, including
                        // within `ScoreBox`, gets the remembered `scoreRefresh`.
                        CompositionLocalProvider(LocalScoreBoxAnimator provides scoreRefresh) {
                            ScoreBox(
                                Modifier.size(58.dp, 29.dp).constrainAs(score) {
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                    top.linkTo(homeBadge.top)
                                    bottom.linkTo(homeBadge.bottom)
                                },
                                scoreState,
                                58.dp,
                                29.dp,
                                19.sp,
                                11.sp,
                                3.dp,
                                false
                            )
                        }
                    }

                    // The away badge mirrors the home badge, linked from the centre element's end
                    // edge instead of its start.
                    TeamIcon(
                        Modifier.size(48.dp).constrainAs(awayBadge) {
                            top.linkTo(parent.top, 16.dp)
                            start.linkTo(score.end, 20.dp)
                        },
                        match.awayTeamId,
                        true
                    )

                    Text(
                        text = match.awayTeamName,
                        modifier = Modifier.constrainAs(awayName) {
                            top.linkTo(awayBadge.bottom, 4.dp)
                            centerHorizontallyTo(awayBadge)
                        }
                    )
                }

                // The divider sits below the team row's 24.dp bottom padding and spans the width
                // of the `Column`.
                Divider()
            }
        }
    }
}
