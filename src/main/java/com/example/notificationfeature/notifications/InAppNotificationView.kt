/*
 * Shows an in-app notification as a centred title over centred body text, followed by at most one
 * visual below them. A non-blank image URL wins, even when a competition id is also passed.
 * Otherwise a competition id other than -1 shows an icon and a divider. With neither, only a
 * divider is drawn.
 */
package com.example.notificationfeature.notifications

import android.graphics.PointF
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ui.basics.CompetitionIcon
import ui.basics.Divider
import ui.basics.FocusImage

@Composable
fun DefaultInAppNotificationView(
    title: String,
    content: String,
    imageUrl: String = "",
    competitionId: Int = -1,
    focusPoint: PointF = PointF(0f, 0f),
) {
    Box {
        // Read here, in composable scope, because the onSizeChanged callback is not composable and
        // cannot read a CompositionLocal itself.
        val density = LocalDensity.current
        // Starts at 0.dp until the first layout pass reports a size; remember keeps the value
        // across recompositions.
        var maxWidth by remember {
            mutableStateOf(0.dp)
        }

        // onSizeChanged reports pixels, so density converts them to dp, e.g. 1080 px at density 3
        // becomes 360.dp.
        Box(
            modifier = Modifier
                .onSizeChanged { size ->
                    maxWidth = with(density) { size.width.toDp() }
                }
        ) {
            Column {
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 4.dp)
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h6,
                )
                Text(
                    text = content,
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp, bottom = 8.dp)
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center,
                )

                // Whitespace-only URLs count as absent here, so they fall through to the
                // competition or divider branch.
                if (imageUrl.isNotBlank()) {
                    // Height is fixed at 176dp, and Crop fills the full width, cutting off
                    // whatever overflows.
                    FocusImage(
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp)
                            .height(176.dp),
                        imageUrl,
                        "",
                        ContentScale.Crop,
                    )
                } else if (competitionId != -1) {
                    // Any id other than -1, including 0, shows the icon.
                    CompetitionIcon(
                        Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 8.dp, bottom = 24.dp)
                            .size(48.dp),
                        competitionId,
                        true
                    )
                    Divider()
                } else {
                    Divider()
                }
            }
        }
    }
}
