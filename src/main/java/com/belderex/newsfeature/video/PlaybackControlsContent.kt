/*
 * Draws a dimmed full-width overlay holding four white-tinted tappable icons, used as the content
 * of an animated visibility block. The top corner and centre icons pass taps to control action
 * objects built from the view model. The bottom icon shows pause or play based on the player held
 * in a State. Tapping it first calls the supplied triggerControls callback, then tells the view
 * model to pause or play according to the player's current playing flag.
 */
package com.belderex.newsfeature.video

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import androidx.media3.common.Player
import com.belderex.newsfeature.view_models.NewsVideoViewModel
import icons.NewsVideoIcons
import modifiers.onTap

/**
 * Playback control icons over a dimmed overlay.
 */
private class PlaybackControlsContent(
    private val newsVideoViewModel: NewsVideoViewModel,
    private val properties: State<Player>,
    private val triggerControls: () -> Unit
) : @Composable AnimatedVisibilityScope.() -> Unit {

    @Composable
    override fun invoke(visibilityScope: AnimatedVisibilityScope) {
        // A 20% black fill dims what lies underneath; only the width is forced, so the height
        // comes from the parent's constraints.
        Box(
            modifier = Modifier
                .background(Color.Black.copy(alpha = 0.2f))
                .fillMaxWidth()
        ) {
            // Top-end icon; a new action object is built from the view model on each composition.
            Image(
                painter = painterResource(id = NewsVideoIcons.first),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(6.dp)
                    .onTap(ControlAction1(newsVideoViewModel)),
                colorFilter = ColorFilter.tint(Color.White)
            )
            // Top-start icon, wired the same way with the second action type.
            Image(
                painter = painterResource(id = NewsVideoIcons.second),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(6.dp)
                    .onTap(ControlAction2(newsVideoViewModel)),
                colorFilter = ColorFilter.tint(Color.White)
            )
            // Centre icon, wired the same way with the third action type.
            Image(
                painter = painterResource(id = NewsVideoIcons.third),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(6.dp)
                    .onTap(ControlAction3(newsVideoViewModel)),
                colorFilter = ColorFilter.tint(Color.White)
            )
            // The icon is picked from isPlaying during composition; the two paddings add up,
            // leaving 10dp below the icon and 6dp on the other sides.
            Image(
                painter = painterResource(id =
                    if (properties.value.isPlaying) NewsVideoIcons.pause
                    else NewsVideoIcons.play
                ),
                contentDescription = null,
                modifier = Modifier
                    .padding(bottom = 4.dp)
                    .align(Alignment.BottomCenter)
                    .padding(6.dp)
                    .onTap {
                        // The controls callback runs before the view model is told about the play
                        // state change.
                        triggerControls()
                        // isPlaying is read again at tap time, so the toggle follows the player's
                        // real state even if the icon is stale.
                        properties.value.run {
                            // A playing player leads to onPlayerPaused, otherwise onPlayerPlayed;
                            // only the view model is called here.
                            if (isPlaying) newsVideoViewModel.onPlayerPaused()
                            else newsVideoViewModel.onPlayerPlayed()
                        }
                    },
                colorFilter = ColorFilter.tint(Color.White)
            )
        }
    }
}
