/*
 * Renders one ticker entry as a card, with a timeline on the left and a column holding the title
 * and body text on the right, optionally closed by a divider. The row is measured at its intrinsic
 * minimum height, so the timeline's fillMaxHeight stretches to match the text column. A blank
 * title or blank text is left out entirely, and the 8dp spacer appears only when both are present.
 * Together, showDivider and the blankness of text decide whether the timeline line is drawn and
 * how much bottom padding the row gets.
 */
package matchdetails.ticker

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.basics.Divider
import ui.basics.RichText
import ui.basics.SquareCard
import theme.mainFontFamily

@Composable
fun TickerEntryText(
    modifier: Modifier,
    title: String,
    text: String,
    showDivider: Boolean,
    timelineText: String,
    timelineFirst: Boolean,
    isHighlighted: Boolean = true,
    isFirstRow: Boolean,
) {
    SquareCard(modifier = modifier) {
        // The isFirstRow branch is checked first, so the first row always gets 0dp. For example,
        // isFirstRow=false, showDivider=false and text="Goal" give 16dp, and every other
        // combination gives 0dp.
        Row(
            modifier = Modifier
                .padding(
                    bottom = when {
                        isFirstRow -> 0.dp
                        !showDivider && text.isNotBlank() -> 16.dp
                        else -> 0.dp
                    }
                )
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
        ) {
            // showLine is false only when there is no divider and the text is blank.
            TickerTimeline(
                modifier = Modifier.fillMaxHeight(),
                title = timelineText,
                isDot = timelineFirst,
                showLine = showDivider || text.isNotBlank()
            )
            Column(Modifier) {
                // The top padding works out to 12dp for a highlighted, non-blank title and 14dp
                // otherwise.
                Column(
                    Modifier
                        .padding(
                            // a highlighted title sits slightly higher
                            top = 16.dp - (if (isHighlighted && title.isNotBlank()) 4.dp else 2.dp),
                            end = 16.dp,
                            bottom = 16.dp
                        )
                        .weight(1f)
                ) {
                    if (title.isNotBlank()) {
                        Text(
                            modifier = Modifier,
                            text = title,
                            style = if (isHighlighted) {
                                // Both title styles are forced to a 20sp line height, so only
                                // their font size differs, 18sp here and 15sp otherwise.
                                MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp, lineHeight = 20.sp)
                            } else {
                                MaterialTheme.typography.bodyLarge.copy(fontSize = 15.sp, lineHeight = 20.sp)
                            }
                        )
                    }
                    if (title.isNotBlank() && text.isNotBlank()) {
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                    if (text.isNotBlank()) {
                        // The body uses the same 15sp/20sp metrics as a non-highlighted title,
                        // with links turned off.
                        RichText(
                            text = text,
                            fontSize = 15.sp,
                            fontFamily = mainFontFamily,
                            style = MaterialTheme.typography.bodyMedium.copy(fontSize = 15.sp, lineHeight = 20.sp),
                            linksEnabled = false
                        )
                    }
                }
                // The divider sits below the padded content column rather than inside it.
                if (showDivider) {
                    Divider(modifier = Modifier.padding(end = 16.dp, bottom = 8.dp))
                }
            }
        }
    }
}
