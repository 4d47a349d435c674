package app.ui.overlay

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.newsfeature.video.NewsVideoWebView
import com.belderex.newsfeature.view_models.NewsVideoViewModel

/**
 * The news video overlay over the bottom of the content: shown while the overlay channel holds a
 * video URL.
 */
@Composable
fun BottomOverlay(
    modifier: Modifier = Modifier,
    viewModel: NewsVideoViewModel = hiltViewModel(),
) {
    val visible by viewModel.videoOverlayChannel.visibility().collectAsState(false)
    if (visible) {
        Box(modifier) {
            NewsVideoWebView(viewModel)
        }
    }
}
