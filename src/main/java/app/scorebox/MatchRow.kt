/*
 * Draws one tappable match line: home name and crest, a central status or score block, then away
 * crest and name. A tap first records the current list state as the analytics origin, then
 * navigates to a match deep link built from the match's feature flags. The winner field decides
 * which side's name is bold and tinted. The central block is delegated to DrawMatchStatus, which
 * is given the supplied fallback kick-off time whenever the match carries none.
 */
package app.scorebox

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import app.lazylist.DeepLinks
import app.lazylist.getTextColor
import app.ui.pager.LocalNavController as localNavController
import com.belderex.core.models.Match
import com.belderex.ui.universal_list.UniversalListViewModel
import theme.CyreZaTheme
import ui.basics.TeamIcon
import ui.universallist.stateNameLocal

@Composable
fun MatchRow(
    match: Match,
    adKey: Int,
    kickOffFallback: Long
) {
    // The list view model is obtained here only to reach its analytics object inside the click
    // handler.
    val viewModel: UniversalListViewModel = viewModel()
    val navController = localNavController.current.navController
    val stateName = stateNameLocal.current
    val iconSize = 27.dp
    // Both the outer box and the row are fixed at 51dp, so every match line has the same height
    // whatever its content.
    Box(modifier = Modifier.fillMaxWidth().height(51.dp)) {
        Row(modifier = Modifier.fillMaxWidth()
            .height(51.dp)
            .clickable() {
                // The origin is set before navigating so the destination screen's analytics can
                // see which list state the user came from.
                viewModel.analytics.setLastOrigin(stateName)
                navController.navigate(
                    DeepLinks.matchPath(
                        matchId = adKey,
                        hasTicker = match.hasTicker,
                        hasLineup = match.hasLineup,
                        hasH2HMatches = match.hasTable,
                        hasStats = match.hasStats,
                        match = match
                    )
                )
            }.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Winner 1 highlights the home side; any other value, including a draw or an
            // unfinished match, leaves the home name in the normal onSurface color.
            val homeTextColor = if (match.winner == 1) {
                CyreZaTheme.colors.primary.getTextColor()
            } else {
                MaterialTheme.colorScheme.onSurface
            }
            // Both team names take weight 1f, so they split the width left after the two 27dp
            // crests and the status block equally. Long names are cut to one line with an
            // ellipsis.
            Text(
                text = match.homeTeamName, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge.copy(
                    fontSize = 14.sp,
                    color = homeTextColor,
                    fontWeight = if (match.winner == 1) FontWeight.Bold else FontWeight.Normal
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            TeamIcon(
                modifier = Modifier.size(iconSize), id = match.homeTeamId
            )
            // When the match has no kick-off time of its own, kickOffFallback is used, so a
            // pre-match clock still has a time to show. Sizes here are the compact list-row
            // values.
            DrawMatchStatus(
                match = match, kickOff = match.kickOffTime ?: kickOffFallback, scoreBoxWidth = 42.dp,
                scoreBoxHeight = 21.dp,
                scoreBoxTopPadding = 2.dp,
                scoreSize =14.sp,
                infoSize =6.sp,
                penaltySize =11.5.sp
            )
            TeamIcon(
                modifier = Modifier.size(iconSize), id = match.awayTeamId
            )
            // Mirrors the home rule: only winner 2 tints and bolds the away name.
            val awayTextColor = if (match.winner == 2) {
                CyreZaTheme.colors.primary.getTextColor()
            } else {
                MaterialTheme.colorScheme.onSurface
            }
            // End alignment pushes the away name against the right edge, so it mirrors the home
            // name around the centre block.
            Text(
                text = match.awayTeamName, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge.copy(
                    fontSize = 14.sp,
                    color = awayTextColor,
                    fontWeight = if (match.winner == 2) FontWeight.Bold else FontWeight.Normal
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis, textAlign = TextAlign.End
            )
        }
    }
}
