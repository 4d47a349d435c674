/*
 * Draws a section header row with a dimmed italic title at the start and a thin horizontal line
 * filling the rest of the width. The title sits in a box 22dp tall with 16dp padding on every
 * side, and both children are centered vertically in the row.
 */
package app.lazylist

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

@Composable
fun HeaderTitle(title: String) {
    Row {
        Box(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(16.dp)
                .height(22.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                title,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
                style = MaterialTheme.typography.labelLarge.copy(fontSize = 13.sp, fontStyle = FontStyle.Italic),
            )
        }
        // weight(1f) gives the line all the width the title leaves over; it is 1dp tall and uses
        // onBackground at 16% alpha.
        Box(// divider
            Modifier
                .weight(1f)
                .height(1.dp)
                .fillMaxWidth()
                .align(Alignment.CenterVertically)
                .background(MaterialTheme.colorScheme.onBackground.copy(alpha = 0.16f))
        )
    }
}
