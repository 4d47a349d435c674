/*
 * Lays out a centered column with an optional illustration that fades in, a title, a body text and
 * an optional outlined text button. Callers such as the data error screen supply the strings, the
 * image and the action. The image goes through rememberPainter, and the button appears only when
 * its label is not blank.
 */
package app.emptystate

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.Image
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.CyreZaTheme
import ui.painter.rememberPainter

@Composable
fun EmptyState(
    modifier: Modifier = Modifier,
    title: String,
    text: String,
    image: Any? = null,
    imageSize: Dp = 180.dp,
    buttonText: String = "",
    onAction: () -> Unit = {},
) {
    // Starts false, so the first composition with an image keeps it hidden. The effect then flips
    // it to true, which makes AnimatedVisibility run its enter fade. It is never reset, so a later
    // change of image does not fade in again.
    var isInitialLaunch by remember { mutableStateOf(false) }
    LaunchedEffect(image) {
        if (image != null && !isInitialLaunch) {
            isInitialLaunch = true
        }
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With no image the box is skipped entirely, so no space is reserved above the title.
        if (image != null) {
            // The bottom padding sits inside the fixed height, so the image area is imageSize less
            // 24dp; for example, 199dp leaves 175dp for the picture.
            Box(
                modifier = Modifier
                    .height(imageSize)
                    .padding(bottom = 24.dp)
            ) {
                androidx.compose.animation.AnimatedVisibility(
                    visible = isInitialLaunch,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(imageSize),
                    enter = fadeIn(
                        animationSpec = tween(300)
                    )
                ) {
                    // The title is reused as the content description for accessibility.
                    Image(
                        painter = rememberPainter(image),
                        contentDescription = title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(imageSize),
                        contentScale = ContentScale.FillWidth
                    )
                }
            }
        }

        Text(
            text = title,
            style = MaterialTheme.typography.h1.copy(
                color = MaterialTheme.colors.onSurface,
                fontSize = 20.sp
            ),
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = text,
            style = MaterialTheme.typography.body1,
            color = MaterialTheme.colors.onSurface,
            textAlign = TextAlign.Center
        )

        // The default empty label, or one made only of spaces, hides both the button and its 16dp
        // spacer.
        if (buttonText.isNotBlank()) {
            // Read here during composition because the click lambda cannot read composition
            // locals.
            val hapticFeedback = LocalHapticFeedback.current

            Spacer(modifier = Modifier.height(16.dp))
            // Clip comes before clickable so the ripple follows the rounded corners, and padding
            // comes after it so the whole padded area takes taps.
            Text(
                text = buttonText,
                color = CyreZaTheme.colors.primary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h1.copy(fontSize = 18.sp),
                modifier = Modifier
                    .border(
                        BorderStroke(2.dp, CyreZaTheme.colors.primary),
                        RoundedCornerShape(6.dp)
                    )
                    .clip(RoundedCornerShape(6.dp))
                    .clickable {
                        // A long-press style vibration confirms the tap before the action runs.
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        onAction()
                    }
                    .padding(horizontal = 13.dp, vertical = 11.dp)
            )
        }
    }
}
