/*
 * Keeps a single shared composable lambda that draws a 1dp empty box, so every caller gets the
 * same instance.
 */
package matchdetails.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object DetailsPageSingletons {
    val detailsLambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier.size(1.dp)
        )
    }
}
