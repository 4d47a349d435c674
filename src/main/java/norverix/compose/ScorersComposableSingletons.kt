/*
 * Holds one reusable composable lambda that draws a full-width header row with two labels from
 * string resources, one at each end, both styled as muted bodyLarge text.
 */
package norverix.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belderex.core.ResourceIdTable

internal object ScorersComposableSingletons {
    /**
     * Kept as a single object property, so every caller shares the same lambda instance. Its
     * ColumnScope receiver means it can only be invoked where a ColumnScope is in scope, for
     * example as a Column's content.
     */
    val scorerCardContent: @Composable ColumnScope.() -> Unit =
        {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With two children, SpaceBetween pushes this label to the start edge and the next
                // one to the end edge. onSurface at 56% alpha makes both read as secondary text.
                Text(
                    text = stringResource(ResourceIdTable.scorersHeaderStart),
                    color =
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56f),
                    style =
                        MaterialTheme.typography.bodyLarge,
                )

                // End label; the row's vertical centering keeps it lined up with the start label
                // if their text heights differ.
                Text(
                    text = stringResource(ResourceIdTable.scorersHeaderEnd),
                    color =
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56f),
                    style =
                        MaterialTheme.typography.bodyLarge,
                )
            }
        }
}
