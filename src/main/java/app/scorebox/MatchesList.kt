package app.scorebox

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.models.Match
import com.belderex.ui.universal_list.UniversalListViewModel
import navigation.Screen
import ui.basics.SquareCard
import ui.basics.WithinBounds
import app.ui.pager.LocalNavController
import ui.state.stateNameLocal
import theme.AppTheme

@Composable
fun MatchesCard(
    matches: List<Match>,
    currentTime: Long,
    transitionDuration: Int,
    groupText: String,
    showGroupHeader: Boolean,
    trailingText: String,
    competition: Int,
    cupGroupIndex: Int,
) {
    val vm = hiltViewModel<UniversalListViewModel>()
    val navController = LocalNavController.current.navController
    val systemName = stateNameLocal.current
    SquareCard {
        Column {
            val hasGroupHeader = groupText.isNotBlank()
            // Both checks must pass, so a blank groupText hides the whole header row, trailing
            // text included, even when showGroupHeader is true.
            if (hasGroupHeader && showGroupHeader) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        groupText,
                        Modifier.composed {
                            // Only clickable when a target index is set
                            if (competition != -1) {
                                clickable {
                                    // The event is tracked before navigating, tagged with the
                                    // current state name.
                                    vm.analytics.trackEvent(systemName)
                                    // Competitions 0 to 3 open the group page by cupGroupIndex;
                                    // any other value except -1 opens the final page keyed by
                                    // competition itself.
                                    if (competition >= 0 && competition < 4) {
                                        navController.navigate(Screen.cupGroupPath(groupText, cupGroupIndex))
                                    } else {
                                        navController.navigate(Screen.cupFinalPath(competition, groupText))
                                    }
                                }
                            } else {
                                // Returning the receiver unchanged keeps a -1 header as plain
                                // text.
                                this
                            }
                        }.padding(16.dp),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.typography.subtitle1.copy(color = AppTheme.colors.primaryText),
                    )
                    // Takes the leftover width so the trailing text sits at the right edge.
                    Spacer(Modifier.weight(1f))
                    if (trailingText.isNotBlank()) {
                        Text(
                            trailingText,
                            Modifier.padding(16.dp),
                            style = MaterialTheme.typography.subtitle1.copy(
                                color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f)
                            ),
                        )
                    }
                }
            }
            for (match in matches) {
                // Each match row is fixed at 51 dp; an empty list leaves only the header, or an
                // empty card.
                WithinBounds(height = 51.dp) { _ ->
                    MatchRow(match, transitionDuration, currentTime)
                }
            }
        }
    }
}
