/*
 * Shows a match's two teams and their coaches in one SquareCard, with home on the left and away on
 * the right. A first full-width row puts the two team names at opposite ends. A second row splits
 * the width evenly between the two coach names, with a thin vertical divider between them.
 */
package matchdetails.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ui.basics.SquareCard

@Composable
fun CoachesCard(homeTeam: String, homeCoach: String, awayTeam: String, awayCoach: String) {
    SquareCard(
        content = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = homeTeam,
                        style = MaterialTheme.typography.body1,
                        textAlign = TextAlign.Start,
                    )
                    // The weight-1 spacer takes all the width the two names leave over, which
                    // pushes the away team to the right edge.
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = awayTeam,
                        style = MaterialTheme.typography.body1,
                        textAlign = TextAlign.End,
                    )
                }
                // IntrinsicSize.Min sets the row height from its children's content, so the
                // divider's fillMaxHeight gets a bounded height and ends up as tall as the taller
                // coach text.
                Row(
                    modifier = Modifier.height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Equal weights give each coach half of the width left after the 1 dp divider,
                    // so a long name wraps within its own half instead of crowding the other.
                    Text(
                        text = homeCoach,
                        modifier = Modifier
                            .weight(1f)
                            .padding(16.dp),
                        textAlign = TextAlign.Start)
                    // A 1 dp line in the surface's content color at 4% alpha, so it shows only
                    // faintly.
                    Spacer(
                        modifier = Modifier
                            .width(1.dp)
                            .fillMaxHeight()
                            .background(MaterialTheme.colors.onSurface.copy(alpha = 0.04f))
                    )
                    Text(
                        text = awayCoach,
                        modifier = Modifier
                            .weight(1f)
                            .padding(16.dp),
                        textAlign = TextAlign.End
                    )
                }
            }
        }
    )
}
