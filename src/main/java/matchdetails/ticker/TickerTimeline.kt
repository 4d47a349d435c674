/*
 * Draws the left timeline column of a ticker entry, 64dp wide with its content centred
 * horizontally. It shows either a small grey dot, or a bold label when the title is not blank.
 * Below that comes a thin vertical line. When isDot is true the line is left out, whatever
 * showLine says.
 */
package matchdetails.ticker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun TickerTimeline(
    modifier: Modifier = Modifier,
    title: String = "",
    isDot: Boolean = false,
    showLine: Boolean = true
) {
    Column(
        modifier = modifier.width(64.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (isDot) {
            // The padding is applied before size and background, so only a 6dp circle is coloured.
            // The box itself takes 16 + 6 + 16 = 38dp across and 24 + 6 + 16 = 46dp down, because
            // the second padding adds 8 to the top.
            Box(
                modifier = Modifier
                    .padding(16.dp)
                    .padding(top = 8.dp)
                    .size(6.dp)
                    .background(
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                        shape = CircleShape
                    )
            )
        } else if (title.isNotBlank()) {
            Text(
                text = title,
                modifier = Modifier.padding(vertical = 16.dp),
                style = MaterialTheme.typography.body1.copy(
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 20.sp
                )
            )
        }
        // weight(1f) gives the 1dp line whatever height the Column has left after the label. With
        // a blank title and no dot, the line fills the whole column.
        if (!isDot && showLine) {
            Box(
                modifier = Modifier
                    .background(
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.08f),
                    )
                    .width(1.dp)
                    .weight(1f)
            )
        }
    }
}
