package placeholder

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.analytics.Resource
import app.emptystate.DataErrorEmptyState

/**
 * Stands where a screen's result is not there yet: the data error state with a retry while the
 * resource holds an error, a progress indicator otherwise.
 */
@Composable
fun ResultPlaceholder(modifier: Modifier, resource: Resource<*>?, onRetry: () -> Unit) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        if (resource?.error != null) DataErrorEmptyState(resource, onRetry)
        else CircularProgressIndicator()
    }
}
