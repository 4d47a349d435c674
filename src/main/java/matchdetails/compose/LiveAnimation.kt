/*
 * Shows a live match animation held by LiveAnimationViewModel, either inline in a 16:9 card or
 * rotated across a fullscreen box. A one-time effect loads it from the url and the current live
 * match data. Two collected flows then pick the host: the flag collected from loading, and
 * dimensState. Both hosts reuse the same container view, so whichever AndroidView is created
 * detaches it from its previous parent first.
 */
package matchdetails.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import coil.compose.rememberAsyncImagePainter
import com.belderex.matchdetails.view_models.DetailsSection
import com.belderex.matchdetails.view_models.LiveAnimationViewModel
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import ui.basics.SquareCard
import ui.basics.noRippleClickable as simpleClickable
import util.removeFromParent
import fullscreen.FullscreenBox
import matchdetails.R

@Composable
fun LiveAnimation(
    url: String,
    animationViewModel: LiveAnimationViewModel = viewModel(),
    viewModel: MatchDetailsViewModel = viewModel(),
) {
    val context = LocalContext.current
    // The constant key runs the load once per entry into composition. Live data is read only at
    // that moment, so later updates to matchLiveData are not passed in.
    LaunchedEffect("init") {
        animationViewModel.load(context, url, viewModel.matchLiveData.value?.data)
    }
    // Starts as false until the flow emits, so the tap-to-play image is shown first.
    val isActive by animationViewModel.loading.collectAsState(false)
    val playbackState by animationViewModel.dimensState.collectAsState(DetailsSection.SummarySection)
    SquareCard(Modifier
        .aspectRatio(1.7777f)
        .fillMaxWidth()) {
        // When the flag is true but the state is not SummarySection, the card stays empty while
        // the fullscreen box hosts the player.
        if (isActive && playbackState == DetailsSection.SummarySection) {
            // An Android View can have only one parent, so the shared container is removed from
            // its old host before being returned. The non-null assertion throws if container is
            // still null.
            AndroidView(
                factory = {
                    removeFromParent(animationViewModel.container!!)
                    animationViewModel.container!!
                },
                modifier = Modifier.fillMaxWidth())

            Image(
                rememberAsyncImagePainter(R.drawable.fullscreen),
                "fullscreen",
                Modifier
                    .align(Alignment.BottomEnd)
                    .size(28.dp)
                    .clickable { animationViewModel.setDimens(fromRotation = false) }
            )
        } else if (!isActive) {
            // Shown only while the flag is false; tapping calls resume with the current context.
            Image(rememberAsyncImagePainter(R.drawable.tap),
                "tap to play",
                Modifier
                    .fillMaxWidth()
                    .simpleClickable { animationViewModel.resume(context) },
                contentScale = ContentScale.Inside)
        }
    }
    // The dismiss callback and the exit button below both call setPortrait(false).
    FullscreenBox(playbackState != DetailsSection.SummarySection && isActive, { animationViewModel.setPortrait(false) }) {
        val density = LocalDensity.current
        // measure the available space so the rotated player can be laid out with swapped dimensions
        var width by remember { mutableStateOf(0) }
        var height by remember { mutableStateOf(0) }
        // Keyed on the pixel size and density, so the Dp value is recomputed after each
        // measurement; it is 0.dp until the first size report.
        val widthDp by remember(width, density) { mutableStateOf(with(density) { width.toDp() }) }
        val heightDp by remember(height, density) { mutableStateOf(with(density) { height.toDp() }) }
        // Fills the available space only to report its pixel size through onSizeChanged.
        Box(Modifier
            .fillMaxSize()
            .onSizeChanged {
                width = it.width;
                height = it.height
            })
        // The scale of 2 draws the black backdrop beyond the box bounds.
        Box(Modifier
            .scale(2f)
            .background(Color.Black)
            .fillMaxSize())
        // Width and height are swapped so the player fills the screen once rotated by 90 degrees.
        // For example, 1080 x 2340 px gives a 2340 x 1080 box, and the offset of 2340/2 - 1080/2 =
        // 630 px centres it vertically. TimelineSection rotates by 90 degrees; any other state
        // rotates by -90 degrees.
        Box(
            Modifier
                .requiredWidth(heightDp)
                .requiredHeight(widthDp)
                .offset { IntOffset(0, height / 2 - width / 2) }
                .rotate(if (playbackState == DetailsSection.TimelineSection) 90f else -90f)
        ) {
            AndroidView(
                factory = {
                    removeFromParent(animationViewModel.container!!)
                    animationViewModel.container!!
                },
                modifier = Modifier.fillMaxSize())
            Image(
                rememberAsyncImagePainter(R.drawable.fullscreen_exit),
                "fullscreen",
                Modifier
                    .align(Alignment.BottomEnd)
                    .size(48.dp)
                    .clickable {
                        animationViewModel.setPortrait(false)
                    }
            )
        }
    }
}
