/*
 * Composable that adds empty vertical space of the given number of dp.
 */
package app.listitems

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ListSpacer(space: Int) {
    Spacer(Modifier.height(space.dp))
}
