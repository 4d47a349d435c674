/*
 * Draws a league table in Compose: a legend card of colored markers with descriptions, a header of
 * column titles, and one row per team. TableHeader and TableRow each collect the layoutState and
 * extendedState flows of a TableViewModel from hiltViewModel. Both derive every optional column's
 * visibility from that same pair of values, so headers and cells appear and disappear together.
 * Fixed column widths and end paddings are repeated in both composables, which keeps each header
 * label over its row values. All expand, shrink and fade transitions that pass a spec use the
 * spring from statAnimationSpec.
 */
package norverix.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.toColorInt
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.R
import com.belderex.core.models.LegendDetail
import com.belderex.core.models.TableTeam
import layout.LayoutState
import theme.AppTheme
import ui.basics.Divider
import ui.basics.SquareCard
import ui.basics.TeamIcon

/**
 * Stacks one LegendDetail per entry inside a card; an empty list yields a card with nothing in it.
 */
@Composable
fun LegendCard(
    legend: List<LegendDetail>,
    modifier: Modifier = Modifier,
) {
    SquareCard(
        modifier = modifier,
    ) {
        Column {
            legend.forEachIndexed { index, legendDetail ->
                LegendDetail(legendDetail)
                // A divider goes only between entries: with three entries, indices 0 and 1 get one
                // and index 2 does not.
                if (index != legend.size - 1) {
                    // The 34dp start inset is the 16dp row padding plus the 2dp bar plus the 16dp
                    // text padding, so the line begins under the description text rather than
                    // under the bar.
                    Divider(
                        modifier = Modifier.padding(start = 34.dp),
                    )
                }
            }
        }
    }
}

/**
 * Renders one legend entry as a 48dp tall row: a thin color bar, then the description, which takes
 * all remaining width through weight.
 */
@Composable
fun LegendDetail(detail: LegendDetail) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .height(48.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // detail.color is parsed with toColorInt, which throws IllegalArgumentException for a
        // string Android cannot parse as a color.
        Box(
            modifier = Modifier
                .width(2.dp)
                .height(24.dp)
                .background(Color(detail.color.toColorInt())),
        )
        Text(
            text = detail.description,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .weight(1f),
        )
    }
}

/**
 * Width of each won, drawn and lost column; TableHeader and TableRow both use it so the labels
 * stay over their numbers.
 */
private val statColumnWidth = 18.dp

/**
 * The modifier parameter is applied to the inner Row, while the card always gets its own fixed 8dp
 * top padding.
 */
@Composable
fun TableHeader(
    title: String,
    viewModel: TableViewModel = hiltViewModel(),
    modifier: Modifier = Modifier,
) {
    // hiltViewModel resolves the view model from the current ViewModelStoreOwner, so a header and
    // rows under the same owner read the same state.
    val currentSort by viewModel.layoutState.collectAsState()
    // The extended flag starts false, so the stats start hidden.
    val currentFlag by viewModel.extendedState.collectAsState()
    SquareCard(modifier = Modifier.padding(top = 8.dp)) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(46.dp)
                .padding(
                    horizontal = when (currentSort) {
                        // Compact and every Small instance get a 4dp inset; all other layouts,
                        // including Medium and Wide, get 16dp.
                        LayoutState.Compact, is LayoutState.Small -> 4.dp
                        else -> 16.dp
                    },
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title gives way to the extra stat columns in the compact layouts
            AnimatedVisibility(
                visible = !currentFlag || currentSort is LayoutState.Medium || currentSort == LayoutState.Wide,
                enter = expandHorizontally(statAnimationSpec(), Alignment.Start) + fadeIn(),
                exit = shrinkHorizontally(statAnimationSpec(), Alignment.Start) + fadeOut(),
            ) {
                // Traced through the condition: Small or Compact with the flag on hides the title,
                // while Medium or Wide keep it whatever the flag.
                Text(
                    text = title,
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                    style = MaterialTheme.typography.body1,
                )
            }
            // Weight 1 gives this group the width left after the title, and End arrangement pins
            // the stat labels to the right edge.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Games label is 28dp wide plus 12dp end padding, matching the games cell in
                // TableRow.
                Text(
                    text = stringResource(R.string.table_games),
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .width(28.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.body1,
                )
                // Won, drawn and lost labels show when the flag is on in any layout, and always in
                // Wide.
                AnimatedVisibility(
                    visible = currentFlag || currentSort == LayoutState.Wide,
                    enter = expandHorizontally(statAnimationSpec(), Alignment.End) + fadeIn(),
                    exit = shrinkHorizontally(statAnimationSpec(), Alignment.End) + fadeOut(),
                ) {
                    // The three labels share one inner Row so they expand and shrink as a single
                    // block anchored at the right.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = stringResource(R.string.table_win),
                            modifier = Modifier
                                .padding(end = 12.dp)
                                .width(statColumnWidth),
                            color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                            fontSize = 12.sp,
                            textAlign = TextAlign.End,
                        )
                        Text(
                            text = stringResource(R.string.table_draw),
                            modifier = Modifier
                                .padding(end = 12.dp)
                                .width(statColumnWidth),
                            color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                            fontSize = 12.sp,
                            textAlign = TextAlign.End,
                        )
                        Text(
                            text = stringResource(R.string.table_lost),
                            modifier = Modifier
                                .padding(end = 12.dp)
                                .width(statColumnWidth),
                            color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                            fontSize = 12.sp,
                            textAlign = TextAlign.End,
                        )
                    }
                }
                // Goals label is 40dp wide to match the goalsFor:goalsAgainst cell, which needs
                // more room than a single number.
                Text(
                    text = stringResource(R.string.table_goals_plural),
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .width(40.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.body1.copy(fontSize = 12.sp),
                )
                // Since && binds tighter than ||, this reads (flag and Medium) or Wide: goal
                // difference never appears in Compact or Small, appears in Medium only with the
                // flag, and always appears in Wide.
                AnimatedVisibility(
                    visible = currentFlag && currentSort is LayoutState.Medium || currentSort == LayoutState.Wide,
                    enter = expandHorizontally(statAnimationSpec(), Alignment.End) + fadeIn(),
                    exit = shrinkHorizontally(statAnimationSpec(), Alignment.End) + fadeOut(),
                ) {
                    Text(
                        text = stringResource(R.string.table_goal_diff),
                        modifier = Modifier
                            .padding(end = 12.dp)
                            .width(28.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                        textAlign = TextAlign.End,
                        style = MaterialTheme.typography.body1,
                    )
                }
                // Points is the last column and has no end padding, so it sits flush against the
                // row's horizontal inset.
                Text(
                    text = stringResource(R.string.table_points),
                    modifier = Modifier.width(28.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.body1,
                )
            }
        }
    }
}

/**
 * Draws one team's row; position comes from the caller rather than from team, and highlighted adds
 * a divider above the row, inset 60dp from the start.
 */
@Composable
fun TableRow(
    team: TableTeam,
    position: Int,
    highlighted: Boolean,
    viewModel: TableViewModel = hiltViewModel(),
) {
    // Every row collects both flows on its own, in addition to the header.
    val currentSort by viewModel.layoutState.collectAsState()
    // The same flag as in TableHeader, so a row and the header agree on the first frame.
    val currentFlag by viewModel.extendedState.collectAsState()
    SquareCard {
        if (highlighted) {
            Divider(modifier = Modifier.padding(start = 60.dp))
        }
        Row(
            modifier = Modifier.padding(
                horizontal = when (currentSort) {
                    LayoutState.Compact, is LayoutState.Small -> 4.dp
                    else -> 16.dp
                },
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A blank markerColor gives a transparent bar that still takes its 2dp, so the other
            // columns keep their place; any other string goes through toColorInt and must be a
            // parseable color.
            val markerColor = if (!team.markerColor.isBlank()) {
                Color(team.markerColor.toColorInt())
            } else {
                Color.Transparent
            }
            // Teams with a running match are highlighted
            val textColor = if (team.isPlaying) AppTheme.colors.primary else MaterialTheme.colors.onSurface
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .height(24.dp)
                    .background(markerColor),
            )
            // Position column is 25dp in Compact and Small and 50dp otherwise, with the number
            // centered in it.
            Text(
                text = position.toString(),
                modifier = Modifier.width(
                    when (currentSort) {
                        LayoutState.Compact, is LayoutState.Small -> 25.dp
                        else -> 50.dp
                    },
                ),
                color = textColor,
                textAlign = TextAlign.Center,
            )
            TeamIcon(
                modifier = Modifier
                    .padding(vertical = 12.dp)
                    .size(27.dp),
                id = team.id,
            )
            // The box keeps weight 1 whether or not the name shows, so when the name fades out the
            // stat group stays at the right instead of sliding left.
            Box(modifier = Modifier.weight(1f)) {
                // Fully qualified to call the top-level AnimatedVisibility rather than the
                // RowScope overload of the enclosing Row. The name shows unless the flag is on
                // outside Wide, so in Medium with the flag on the name hides while the header
                // title stays.
                androidx.compose.animation.AnimatedVisibility(
                    visible = !currentFlag || currentSort == LayoutState.Wide,
                    enter = fadeIn(),
                    exit = fadeOut(statAnimationSpec()),
                ) {
                    Text(
                        text = team.teamName,
                        modifier = Modifier.padding(start = 16.dp),
                        color = textColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = team.gamesPlayed.toString(),
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .width(28.dp),
                    color = textColor,
                    textAlign = TextAlign.End,
                )
                // Same condition as the header's won, drawn and lost labels, so cells and labels
                // enter and leave together.
                AnimatedVisibility(
                    visible = currentFlag || currentSort == LayoutState.Wide,
                    enter = expandHorizontally(statAnimationSpec(), Alignment.End) + fadeIn(),
                    exit = shrinkHorizontally(statAnimationSpec(), Alignment.End) + fadeOut(),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = team.won.toString(),
                            modifier = Modifier
                                .padding(end = 12.dp)
                                .width(statColumnWidth),
                            color = textColor,
                            fontSize = 12.sp,
                            textAlign = TextAlign.End,
                        )
                        Text(
                            text = team.drawn.toString(),
                            modifier = Modifier
                                .padding(end = 12.dp)
                                .width(statColumnWidth),
                            color = textColor,
                            fontSize = 12.sp,
                            textAlign = TextAlign.End,
                        )
                        Text(
                            text = team.lost.toString(),
                            modifier = Modifier
                                .padding(end = 12.dp)
                                .width(statColumnWidth),
                            color = textColor,
                            fontSize = 12.sp,
                            textAlign = TextAlign.End,
                        )
                    }
                }
                // Goals for and against joined by a colon: 12 and 7 give 12:7.
                Text(
                    text = "${team.goalsFor}:${team.goalsAgainst}",
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .width(40.dp),
                    color = textColor,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End,
                )
                // Same condition as the header's goal difference label.
                AnimatedVisibility(
                    visible = currentFlag && currentSort is LayoutState.Medium || currentSort == LayoutState.Wide,
                    enter = expandHorizontally(statAnimationSpec(), Alignment.End) + fadeIn(),
                    exit = shrinkHorizontally(statAnimationSpec(), Alignment.End) + fadeOut(),
                ) {
                    // Only positive values get a plus sign: 5 shows +5, 0 shows 0, and -3 shows -3
                    // from its own minus sign.
                    Text(
                        text = "${if (team.goalDiff > 0) "+" else ""}${team.goalDiff}",
                        modifier = Modifier
                            .padding(end = 12.dp)
                            .width(28.dp),
                        color = textColor,
                        fontSize = 12.sp,
                        textAlign = TextAlign.End,
                    )
                }
                // Points use the h6 style, larger than the other cells.
                Text(
                    text = "${team.points}",
                    modifier = Modifier.width(28.dp),
                    color = textColor,
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.h6,
                )
            }
        }
    }
}

/**
 * Generic so each call site gets the type it needs, SpringSpec<IntSize> for expandHorizontally and
 * shrinkHorizontally and SpringSpec<Float> for fadeOut. Stiffness 3000 is twice the default
 * spring's 1500, so transitions settle faster, and the default damping ratio of 1 gives no
 * overshoot.
 */
private fun <T> statAnimationSpec(): SpringSpec<T> = spring(stiffness = 3000f)
