/*
 * Renders a two-column substitutions card: team names across the top, then home players on the
 * left and away players on the right, split by a thin divider. SubstitutionsCard pads the shorter
 * team's list with nulls so both columns have n rows. It passes each entry with an alternating-row
 * flag to PlayerRow. SubIcon draws the 12 dp home or away substitution marker.
 */
package matchdetails.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belderex.core.R
import com.belderex.core.models.Substitutions
import ui.basics.SquareCard

/**
 * Picks ic_sub_home when isHome is true and ic_sub_away otherwise, always at a 12 dp square.
 */
@Composable
fun SubIcon(isHome: Boolean) {
    androidx.compose.foundation.Image(
        painter = androidx.compose.ui.res.painterResource(
            id = if (isHome) R.drawable.ic_sub_home else R.drawable.ic_sub_away,
        ),
        contentDescription = "",
        modifier = Modifier.size(12.dp),
    )
}

@Composable
fun SubstitutionsCard(substitutions: Substitutions) {
    SquareCard {
        // Both team entries must be non-null, because the !! throws a NullPointerException before
        // anything is drawn.
        val homePlayers = substitutions.homeTeamSubstitutions!!.players
        val awayPlayers = substitutions.awayTeamSubstitutions!!.players
        // n is the longer list's length, so 5 home and 3 away players give n = 5. If both lists
        // are empty, n is 0 and only the header row appears.
        val n = if (homePlayers.size > awayPlayers.size) homePlayers.size else awayPlayers.size
        
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {
                androidx.compose.material.Text(
                    text = substitutions.homeTeamSubstitutions!!.teamName,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.subtitle1,
                )
                // The weighted spacer takes all free width, pushing the home name to the start and
                // the away name to the end.
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.weight(1f))
                androidx.compose.material.Text(
                    text = substitutions.awayTeamSubstitutions!!.teamName,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.subtitle1,
                )
            }
            // Pad the shorter team's list with empty rows so both columns have the same length
            val homeTeamPlayers = homePlayers + List(n - homePlayers.size) { null }
            // With n = 5 and 3 away players, two nulls are appended, so indexing up to n - 1 stays
            // in bounds on both sides.
            val awayTeamPlayers = awayPlayers + List(n - awayPlayers.size) { null }

            // IntrinsicSize.Min sizes the row to its tallest column, so the divider's
            // fillMaxHeight spans exactly the list height.
            Row(modifier = Modifier.height(IntrinsicSize.Min)) {
                Column(modifier = Modifier.weight(1f)) {
                    for (i in 0 until n) {
                        // i % 2 != 0 is true for rows 1, 3, and so on, giving alternating rows.
                        // Using the same index on both sides keeps paired rows level.
                        PlayerRow(homeTeamPlayers[i], i % 2 != 0, isHome = true)
                    }
                }
                androidx.compose.foundation.layout.Spacer(
                    modifier = Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                        .background(MaterialTheme.colors.onSurface.copy(alpha = 0.04f)),
                )
                Column(modifier = Modifier.weight(1f)) {
                    for (i in 0 until n) {
                        PlayerRow(awayTeamPlayers[i], i % 2 != 0, isHome = false)
                    }
                }
            }
        }
    }
}
