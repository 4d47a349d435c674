/*
 * Draws a round close button with a shadow and the theme's surface colour as the content of an
 * animated visibility block, placed inside a box scope captured at construction.
 */
package com.belderex.newsfeature.video

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import theme.AppTheme

/**
 * The captured BoxScope supplies align, which the AnimatedVisibilityScope receiver of invoke does
 * not offer.
 */
private class BoxIconContent(
    private val thisBox: BoxScope
) : @Composable AnimatedVisibilityScope.() -> Unit {

    @Composable
    override fun invoke(visibilityScope: AnimatedVisibilityScope) = with(thisBox) {
        // Full height plus a 1:1 ratio makes a square, so a slot 48dp tall gives a 48×48dp button.
        val triggerModifier = Modifier
            .fillMaxHeight()
            .aspectRatio(1f)
        // Shadow and background share CircleShape, so the square is drawn as a disc pinned to the
        // top centre.
        Box(
            modifier = triggerModifier
                .align(Alignment.TopCenter)
                .shadow(4.dp, CircleShape)
                .background(AppTheme.colors.surface, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The 28dp icon is centred on the disc, tinted onSurface to stand out from the surface
            // fill, and has no accessibility label.
            Image(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                colorFilter = ColorFilter.tint(AppTheme.colors.onSurface)
            )
        }
    }
}
