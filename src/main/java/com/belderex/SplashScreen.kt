/*
 * Draws a full-screen splash: a background filled from a color resource, the round launcher icon
 * centered at 192 dp, and a loading spinner anchored bottom-center and lifted 200 dp from the
 * bottom edge.
 */
package com.belderex

import a1.e0_2
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import eu.cyreza.cyreza_wm.R
import ui.basics.LoadingSpinner

@Composable
fun SplashScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.splashBackgroundColor))
    ) {
        // Loaded through the image loader so that adaptive launcher icons can be drawn
        Image(
            painter = rememberAsyncImagePainter(R.mipmap.ic_launcher_round),
            contentDescription = "logo",
            modifier = Modifier
                .align(Alignment.Center)
                .size(192.dp)
        )

        // Declared after the image, so inside the Box it is drawn on top where the two overlap;
        // its color comes from e0_2.b.i() and it is given a 550 ms duration.
        LoadingSpinner(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 200.dp),
            color = e0_2.b.i(),
            durationMillis = 550
        )
    }
}
