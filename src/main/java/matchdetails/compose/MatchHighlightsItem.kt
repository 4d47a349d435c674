package matchdetails.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.models.Match
import com.belderex.core.models.MatchDetail
import com.belderex.matchdetails.R
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import ui.basics.Divider
import ui.basics.SimpleListItem
import ui.basics.SquareCard
import ui.basics.WithinBounds
import kotlinx.coroutines.launch

@Composable
fun MatchHighlightsItem(
    highlight: MatchDetail,
    highlightEnabled: Boolean = true,
    showDivider: Boolean = false,
) {
    // hiltViewModel resolves to the enclosing ViewModelStoreOwner's instance, so all items share
    // one model with their screen.
    val model: MatchDetailsViewModel = hiltViewModel()
    val scope = rememberCoroutineScope()
    SquareCard(
        content = {
            Column {
                WithinBounds(height = 68.dp) { _ ->
                    LaunchedEffect(highlight) { model.markRead(highlight) }
                    // During penalties no minute is shown, so the subtitle has no time part.
                    val minute = if (highlight.status != Match.Companion.State.PENALTIES.value) {
                        Match.formatMinute(highlight.minute, highlight.status)
                    } else {
                        ""
                    }
                    when (highlight.typeV2Qualifier) {
                        1, 2, 3 -> {
                            val goals by remember(highlight) {
                                // The trailing " |" separates score from minute. When minute is
                                // empty, trim and removeSuffix drop the pipe, so "2:1 | " becomes
                                // "2:1 " instead of ending in a pipe.
                                derivedStateOf { "${highlight.homeTeamGoals}:${highlight.awayTeamGoals} |" }
                            }
                            // A missing match or missing data counts as no ticker.
                            val hasTicker = model.match.value?.data?.hasTicker == true
                            val enabled = hasTicker && highlight.matchEventId != null
                            SimpleListItem(
                                // clickable only while a ticker exists for this event
                                modifier = Modifier.composed {
                                    if (enabled) {
                                        clickable {
                                            // enabled already requires a non-null matchEventId, so
                                            // this click handler is only installed when an id
                                            // exists.
                                            scope.launch { model.scrollToTickerPage(highlight.matchEventId!!) }
                                        }
                                    } else {
                                        // Returning the receiver leaves the modifier without click
                                        // handling.
                                        this
                                    }
                                },
                                title = highlight.eventText,
                                subtitle = buildString {
                                    // Qualifier 2 gets the home shootout label. Qualifier 3 gets
                                    // the away label only when typeV2 is 3, and the generic label
                                    // otherwise.
                                    if (highlight.typeV2Qualifier == 2) {
                                        append("${stringResource(R.string.home_shootout)} | ")
                                    } else if (highlight.typeV2Qualifier == 3) {
                                        if (highlight.typeV2 == 3) {
                                            append("${stringResource(R.string.away_shootout)} | ")
                                        } else {
                                            append("${stringResource(R.string.other)} | ")
                                        }
                                    }
                                    append(goals)
                                    append(" ")
                                    append(minute)
                                }
                                    .trim()
                                    .removeSuffix("|"),
                                leading = {
                                    MatchEventIcon(Modifier.size(27.dp), highlight)
                                },
                                enabled = highlightEnabled,
                            )
                        }

                        // These qualifiers show no score, only the minute.
                        4, 5, 6 -> {
                            val hasTicker = model.match.value?.data?.hasTicker == true
                            val enabled = hasTicker && highlight.matchEventId != null
                            SimpleListItem(
                                modifier = Modifier.composed {
                                    if (enabled) {
                                        clickable {
                                            scope.launch { model.scrollToTickerPage(highlight.matchEventId!!) }
                                        }
                                    } else {
                                        this
                                    }
                                },
                                title = highlight.eventText,
                                subtitle = minute,
                                leading = {
                                    MatchEventIcon(Modifier.size(27.dp), highlight)
                                },
                                enabled = highlightEnabled,
                            )
                        }

                        else -> {
                            // Any other qualifier renders a plain row with no icon, subtitle or
                            // click.
                            SimpleListItem(
                                title = highlight.eventText,
                                enabled = highlightEnabled
                            )
                        }
                    }
                }
                // The divider sits outside the 68 dp bounds, so it adds to the row's height.
                if (showDivider) {
                    Divider()
                }
            }
        }
    )
}
