/*
 * Draws one card listing matches under an optional group header, where tapping the header logs an
 * analytics event and opens a group or final page. The ViewModel, nav controller and state name
 * are read when the card composes and captured by the header's click handler. The header appears
 * only when groupText has content and showGroup is true. Below it, every match becomes one
 * height-bounded row, in list order.
 */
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
import app.lazylist.DeepLinks
import ui.basics.SquareCard
import ui.basics.WithinBounds
import app.ui.pager.LocalNavController
import ui.universallist.stateNameLocal
import theme.AppTheme

@Composable
fun MatchesCard(
    matches: List<Match>,
    kickOff: Long,
    adKey: Int,
    groupText: String,
    showGroup: Boolean,
    trailingText: String,
    groupId: Int,
    groupNumber: Int,
) {
    // Only the ViewModel's analytics object is used here, and only when the header is tapped.
    val vm = hiltViewModel<UniversalListViewModel>()
    val navController = LocalNavController.current.navController
    // The state name from the composition local is what gets sent as the analytics event.
    val systemName = stateNameLocal.current
    SquareCard {
        Column {
            val hasGroupHeader = groupText.isNotBlank()
            // Both checks must pass, so a blank groupText hides the whole header row, trailing
            // text included, even when showGroup is true.
            if (hasGroupHeader && showGroup) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        groupText,
                        Modifier.composed {
                            // Only clickable when a target index is set
                            if (groupId != -1) {
                                clickable {
                                    vm.analytics.trackEvent(systemName)
                                    // Group ids 0 to 3 open the group page by groupNumber;
                                    // any other value except -1 opens the final page keyed by
                                    // groupId itself.
                                    if (groupId >= 0 && groupId < 4) {
                                        // Example: groupId 2 with groupNumber 3 navigates to
                                        // cupGroupPath(groupText, 3), so groupId itself never
                                        // reaches the path.
                                        navController.navigate(DeepLinks.cupGroupPath(groupText, groupNumber))
                                    } else {
                                        // Example: groupId 7 navigates to cupFinalPath(7,
                                        // groupText), as does any negative value other than -1,
                                        // such as -2.
                                        navController.navigate(DeepLinks.cupFinalPath(groupId, groupText))
                                    }
                                }
                            } else {
                                // Returning the receiver keeps the chain intact, so the padding
                                // below still applies.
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
                    // The weighted spacer pushes the trailing text to the far edge, while the
                    // header text stays on one ellipsized line.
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
                // Each row is capped at 51 dp and the lambda's argument is ignored, so an empty
                // list leaves only the header, or an empty card.
                WithinBounds(maxHeight = 51.dp) { _ ->
                    MatchRow(match, adKey, kickOff)
                }
            }
        }
    }
}
