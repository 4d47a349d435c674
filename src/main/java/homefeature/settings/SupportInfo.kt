/*
 * Shows the view model's userId as a caption prefixed with "ID: ", padded 16.dp at the start and
 * 8.dp at the bottom, in the onSurface colour.
 */
package homefeature.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.homefeature.viewmodels.SettingsViewModel

/** Under the support row: the id the user quotes to support. */
@Composable
fun SupportInfo(model: SettingsViewModel = hiltViewModel()) {
    Text(
        text = "ID: ${model.userId}",
        modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
        style = MaterialTheme.typography.caption,
        color = MaterialTheme.colors.onSurface
    )
}
