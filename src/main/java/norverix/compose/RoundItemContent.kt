/*
 * Draws one round as a full-width row whose single onClick is shared by the row and its radio
 * button, so a tap on either reports the same event. The selectable flag drives three things
 * together: the text alpha, whether the row is clickable and whether the radio button is enabled.
 * Which round is selected is decided by the caller through isSelected.
 */
package norverix.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belderex.core.models.Round
import com.belderex.core.util.CompetitionUtils

/**
 * One row of the rounds picker: radio button, round title and dates, and a dot on the current
 * round. A round that is not selectable is greyed out and ignores clicks.
 */
@Composable
fun RoundItemContent(
    round: Round,
    index: Int,
    isSelected: Boolean,
    isCurrentRound: Boolean,
    selectable: Boolean,
    onClick: () -> Unit,
) {
    // One colour serves both text lines: ContentAlpha.high when selectable, ContentAlpha.disabled
    // otherwise.
    val textColor = MaterialTheme.colors.onSurface.copy(
        alpha = if (selectable) ContentAlpha.high else ContentAlpha.disabled
    )
    // clickable comes before padding, so the padded area is part of the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = selectable, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The radio gets the same onClick, so tapping it reports the tap just as tapping the row
        // does.
        RadioButton(selected = isSelected, onClick = onClick, enabled = selectable)
        // weight(1f) gives the texts all the width left after the radio button and the optional
        // dot, which pushes the dot to the end.
        Column(modifier = Modifier.weight(1f)) {
            Text(round.title, color = textColor, style = MaterialTheme.typography.body1)
            Text(
                CompetitionUtils.formatRoundDates(round.start, round.end),
                color = textColor,
                style = MaterialTheme.typography.caption,
            )
        }
        // The dot depends only on isCurrentRound, so it shows whether or not the current round is
        // selected.
        if (isCurrentRound) {
            Box(
                Modifier
                    .padding(end = 16.dp)
                    .size(8.dp)
                    .background(MaterialTheme.colors.secondary, CircleShape)
            )
        }
    }
}
