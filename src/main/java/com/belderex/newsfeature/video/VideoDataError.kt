/*
 * Draws a full-size, centred column with a drawable, a dimmed message and a button that invokes
 * closeVideo. It holds no state, so everything that happens on closing comes from the caller's
 * lambda.
 */
package com.belderex.newsfeature.video

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import design.DrawableIds
import richtext.RichTextButton

@Composable
internal fun VideoDataError(
    closeVideo: () -> Unit
) {

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // A null contentDescription marks the image as decorative for accessibility services.
        Image(
            painter = painterResource(DrawableIds.noConnection),
            contentDescription = null
        )

        Spacer(
            modifier = Modifier.height(12.dp)
        )

        // White at 56% alpha dims the message against the black Box NewsVideoWebView draws behind
        // it.
        Text(
            text = "Keine Internetverbindung",
            color = Color.White
                .copy(alpha = 0.56f)
        )

        Spacer(
            modifier = Modifier.height(24.dp)
        )

        // Each tap calls closeVideo again, with no guard against repeated taps.
        RichTextButton(
            text = "Zurück zur Übersicht",
            color = Color.White,
            action = { closeVideo() }
        )
    }
}
