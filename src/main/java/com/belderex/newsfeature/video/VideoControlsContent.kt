/*
 * Draws the overlay of playback controls for the news video: a translucent black, full-width box
 * with four white-tinted icons, placed top (release), center (restart), center-end (hide) and
 * bottom (play/pause). Each icon gets a fresh action object built from the same view model, and
 * only the play/pause one also receives triggerControls. The play/pause icon reads
 * properties.value during composition, so a change in the Player state recomposes it and swaps
 * between the playing and paused drawables. The function must be called inside an
 * AnimatedVisibilityScope.
 */
package com.belderex.newsfeature.video

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.Image
import androidx.compose.ui.unit.dp
import com.belderex.newsfeature.R
import com.belderex.newsfeature.view_models.NewsVideoViewModel
import modifiers.clickableAction

@Composable
internal fun AnimatedVisibilityScope.VideoControlsContent(
    newsVideoViewModel: NewsVideoViewModel,
    properties: State<Player>,
    triggerControls: () -> Unit,
) {
    // The 0.2 alpha black darkens the video behind the controls without hiding it;
    // contentAlignment only affects children that don't set their own align.
    Box(
        modifier = Modifier
            .background(Color.Black.copy(alpha = 0.2f))
            .fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // Tapping this icon releases the view model's player, so later play or restart calls
        // depend on how the view model handles a released player.
        Image(
            painter = painterResource(R.drawable.ic_player_release),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(6.dp)
                .clickableAction(PlayerReleaseAction(newsVideoViewModel)),
            colorFilter = ColorFilter.tint(Color.White),
        )
        // The restart icon sits in the exact center, so it is the one that overlaps the video's
        // middle.
        Image(
            painter = painterResource(R.drawable.ic_restart_video),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(6.dp)
                .clickableAction(RestartVideoAction(newsVideoViewModel)),
            colorFilter = ColorFilter.tint(Color.White),
        )
        // This icon's action calls setControlsVisible, not triggerControls, so it goes through the
        // view model rather than the local visibility callback.
        Image(
            painter = painterResource(R.drawable.ic_hide_controls),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(6.dp)
                .clickableAction(HideControlsAction(newsVideoViewModel)),
            colorFilter = ColorFilter.tint(Color.White),
        )
        // The two padding calls stack, giving 10 dp at the bottom and 6 dp on the other sides.
        Image(
            painter = painterResource(
                if (properties.value.isPlaying) R.drawable.ic_playing else R.drawable.ic_paused,
            ),
            contentDescription = null,
            modifier = Modifier
                .padding(bottom = 4.dp)
                .align(Alignment.BottomCenter)
                .padding(6.dp)
                .clickableAction(
                    TogglePlaybackAction(
                        triggerControls = triggerControls,
                        newsVideoViewModel = newsVideoViewModel,
                        properties = properties,
                    ),
                ),
            colorFilter = ColorFilter.tint(Color.White),
        )
    }
}
