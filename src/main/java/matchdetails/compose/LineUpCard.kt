/*
 * Draws a football lineup as a pitch image with an overlay, with home formation rows in the top
 * half, away rows in the bottom half, and each team's short name and formation in the corners.
 * Each half turns its formation string into row sizes. It then moves one player index through the
 * roster so that consecutive players fill each row. parseColorOrDefault turns each team's hex
 * colour into the marker colour, falling back to white.
 */
package matchdetails.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belderex.core.DrawableResources
import com.belderex.core.models.LineUps

@Composable
fun LineupCard(lineup: LineUps) {
    // IntrinsicSize.Min takes the Box height from its content, so the fillMaxHeight(0.5f) columns
    // below have a bounded height to halve.
    Box(modifier = Modifier.height(IntrinsicSize.Min)) {
        // aspectRatio is width over height, so the image is about 1.9 times as tall as it is wide.
        // Both images use the same ratio so the overlay matches the background.
        Image(
            painter = painterResource(id = DrawableResources.lineupBackground),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.5244755f),
            contentScale = ContentScale.FillWidth,
        )
        Image(
            painter = painterResource(id = DrawableResources.lineupOverlay),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.5244755f),
            contentScale = ContentScale.FillWidth,
        )
        // The roster must list the keeper first, then each formation line in order. It needs at
        // least the formation total plus one players, or indexing throws.
        val homeTeamPlayers = lineup.homeTeamLineUp!!.players
        // For "4-3-3" the split gives [4, 3, 3], reversed [3, 3, 4], plus 1 [3, 3, 4, 1], reversed
        // again [1, 4, 3, 3].
        Column(
            modifier = Modifier
                .fillMaxHeight(0.5f)
                .fillMaxWidth()
        ) {
            // One row per line of the formation, keeper row first.
            val rows = lineup.homeTeamLineUp!!.formation!!.split("-").map { it.toInt() }.reversed().plus(1).reversed()
            // The index carries across rows, so each row starts where the previous one ended, and
            // rowEnd is exclusive.
            var playerIndex = 0
            rows.forEach { rowSize ->
                val rowEnd = playerIndex + rowSize
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    while (playerIndex < rowEnd) {
                        // Each player and each row gets weight 1f, so players spread evenly across
                        // the width and rows share the half's height equally.
                        LineUpPlayer(modifier = Modifier
                            .weight(1f),
                            color = parseColorOrDefault(lineup.homeTeamColor),
                            player = homeTeamPlayers[playerIndex++]
                        )
                    }
                }
            }
        }

        // Reversing the roster and the rows puts the away keeper, first in its list, at the bottom
        // edge. With "4-3-3" the rows are [3, 3, 4, 1], so the last three listed players fill the
        // top row, and each row is mirrored.
        val awayTeamPlayers = lineup.awayTeamLineUp!!.players.reversed()
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxHeight(0.5f)
                .fillMaxWidth()
        ) {
            // Away team plays from the bottom, so the keeper row comes last.
            val rows = lineup.awayTeamLineUp!!.formation!!.split("-").map { it.toInt() }.reversed().plus(1)
            var playerIndex = 0
            rows.forEach { rowSize ->
                val rowEnd = playerIndex + rowSize
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    while (playerIndex < rowEnd) {
                        LineUpPlayer(modifier = Modifier
                            .weight(1f),
                            color = parseColorOrDefault(lineup.awayTeamColor),
                            player = awayTeamPlayers[playerIndex]
                        )
                        playerIndex++
                    }
                }
            }
        }
        // Home labels sit top-start and top-end, and away labels sit bottom-end and bottom-start.
        Text(
            text = lineup.homeTeamLineUp!!.shortName,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(16.dp),
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = lineup.homeTeamLineUp!!.formation!!,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(16.dp),
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.Normal
        )
        Text(
            text = lineup.awayTeamLineUp!!.shortName,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp),
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = lineup.awayTeamLineUp!!.formation!!,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(16.dp),
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.Normal
        )
    }
}

/**
 * Only strings starting with "#" and at least seven characters long reach Android's parser, so
 * "#FFF" and "#12345" return the default. "#1A2B3C" parses. A string the parser rejects throws
 * IllegalArgumentException, which also yields the default.
 */
fun parseColorOrDefault(string: String?, default: Color = Color.White): Color {
    return when {
        string == null -> default
        !string.startsWith("#") || string.length < 7 -> default
        else -> try {
            Color(android.graphics.Color.parseColor(string))
        } catch (e: IllegalArgumentException) {
            default
        }
    }
}
