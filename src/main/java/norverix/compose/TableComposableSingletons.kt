/*
 * Provides two reusable composable lambdas for a table header: a row of three centered column
 * titles and a single-line caption. Both take an AnimatedVisibilityScope receiver, so they can
 * only be invoked where that scope is available, such as inside AnimatedVisibility content. Both
 * read their text from string resources and draw it in onSurface at 56% alpha, and both reserve a
 * fixed width per label plus 12 dp of end padding.
 */
package norverix.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belderex.core.ResourceIdTable

public object TableComposableSingletons {
    /**
     * Each title applies 12 dp of end padding before tableColumnWidth, so one column takes
     * tableColumnWidth plus 12 dp. The three titles therefore take three times that, starting at
     * the row's start edge.
     */
    public val tableContent: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A fixed width with centered text keeps each title over its column whatever the
                // label length. The bodyLarge style is copied with its font size set to 12 sp.
                Text(
                    text = stringResource(ResourceIdTable.tableHeaderFirst),
                    modifier = Modifier.padding(end = 12.dp).width(tableColumnWidth),
                    color =
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56f),
                    style =
                        MaterialTheme.typography.bodyLarge.copy(fontSize = 12.sp),
                    textAlign = TextAlign.Center,
                )

                // Second title; it uses the same width, padding and style as the first, so the
                // columns stay evenly spaced.
                Text(
                    text = stringResource(ResourceIdTable.tableHeaderSecond),
                    modifier = Modifier.padding(end = 12.dp).width(tableColumnWidth),
                    color =
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56f),
                    style =
                        MaterialTheme.typography.bodyLarge.copy(fontSize = 12.sp),
                    textAlign = TextAlign.Center,
                )

                // Unlike the caption, the titles set no maxLines, so a label wider than its column
                // wraps onto further lines rather than being cut.
                Text(
                    text = stringResource(ResourceIdTable.tableHeaderThird),
                    modifier = Modifier.padding(end = 12.dp).width(tableColumnWidth),
                    color =
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56f),
                    style =
                        MaterialTheme.typography.bodyLarge.copy(fontSize = 12.sp),
                    textAlign = TextAlign.Center,
                )
            }
        }

    /**
     * The caption is 28 dp wide plus 12 dp of end padding, 40 dp in all. With maxLines set to 1
     * and ellipsis overflow, longer text is cut to a single line ending in an ellipsis.
     */
    public val tableCaption: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            Text(
                text = stringResource(ResourceIdTable.tableHeaderCaption),
                modifier = Modifier.padding(end = 12.dp).width(28.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56f),
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
}
