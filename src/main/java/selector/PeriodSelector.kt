/*
 * Lays out the periods as equal-width chips. Which chip is highlighted comes only from
 * selectedIndex, and a tap only reports its index through onSelected. The caller must store that
 * index and pass it back before the highlight moves.
 */
package selector

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The subscription periods side by side; the selected one is filled, a tap selects another.
 */
@Composable
fun PeriodSelector(periods: List<String>, selectedIndex: Int, onSelected: (Int) -> Unit) {
    // 8 dp at both ends and 8 dp between chips; weight(1f) shares the remaining width equally.
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 8.dp, end = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // An index outside 0 until periods.size, such as -1, leaves every chip unselected.
        periods.forEachIndexed { index, period ->
            val selected = index == selectedIndex
            // Modifier order matters here. clip comes before background, so the fill is rounded.
            // clickable comes before padding, so the whole 12 dp-padded chip takes taps, and its
            // ripple stays inside the rounded shape.
            Text(
                text = period,
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(6.dp))
                    .background(if (selected) MaterialTheme.colors.primary else MaterialTheme.colors.surface)
                    .clickable { onSelected(index) }
                    .padding(vertical = 12.dp),
                color = if (selected) MaterialTheme.colors.onPrimary else MaterialTheme.colors.onSurface,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        }
    }
}
