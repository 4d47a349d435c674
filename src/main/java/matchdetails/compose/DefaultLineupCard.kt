/*
 * Renders a match lineup as a card: a header with the home and away team names at opposite edges,
 * then two equal-width columns of player rows split by a thin vertical divider. The shorter squad
 * is padded with null entries so both columns hold the same number of rows and line up across the
 * card, with odd-indexed rows highlighted on each side.
 */
package matchdetails.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belderex.core.models.LineUps
import kotlin.math.max
import ui.basics.SquareCard

@Composable
fun DefaultLineupCard(lineup: LineUps) {
    SquareCard {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {

                // A missing team lineup shows an empty name here.
                Text(text = lineup.homeTeamLineUp?.teamName ?: "", style = MaterialTheme.typography.body1, textAlign = TextAlign.Center)
                // The weighted spacer takes all free width, which pushes the away name to the
                // right edge.
                Spacer(modifier = Modifier.weight(1f))
                Text(text = lineup.awayTeamLineUp?.teamName ?: "", style = MaterialTheme.typography.body1, textAlign = TextAlign.Center)
            }

            // From here on both team lineups must be non-null, since !! throws otherwise. For
            // example, 11 home and 9 away players give number = 11.
            val number = max(lineup.homeTeamLineUp!!.players.size, lineup.awayTeamLineUp!!.players.size)

            // Pad the shorter team with nulls so both columns have the same number of rows
            val homeList = if (lineup.homeTeamLineUp!!.players.size != number) {
                lineup.homeTeamLineUp!!.players + List(number - lineup.homeTeamLineUp!!.players.size) { null }
            } else {
                lineup.homeTeamLineUp!!.players
            }
            // With those counts, awayList becomes the 9 players plus 2 nulls, while homeList stays
            // the 11 players unchanged.
            val awayList = if (lineup.awayTeamLineUp!!.players.size != number) {
                lineup.awayTeamLineUp!!.players + List(number - lineup.awayTeamLineUp!!.players.size) { null }
            } else {
                lineup.awayTeamLineUp!!.players
            }

            // Min intrinsic height gives the divider's fillMaxHeight a bounded height equal to the
            // taller column.
            Row(modifier = Modifier.height(IntrinsicSize.Min)) {
                Column(modifier = Modifier.weight(1f)) {
                    // index % 2 != 0 highlights rows 1, 3, 5 and so on, so padded null rows keep
                    // the same stripe pattern as the other column.
                    homeList.forEachIndexed { index, player ->
                        PlayerRow(player = player, highlighted = index % 2 != 0, isHome = true)
                    }

                }
                Spacer(modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight()
                    .background(MaterialTheme.colors.onSurface.copy(alpha = 0.04f))
                )
                Column(modifier = Modifier.weight(1f)) {
                    awayList.forEachIndexed { index, player ->
                        PlayerRow(player = player, highlighted = index % 2 != 0, isHome = false)
                    }
                }
            }
        }
    }
}
