/*
 * Two full-width buttons sharing a 6 dp rounded shape and a bold 18 sp centred label in the app
 * font: one filled with the theme's primary colour, the other drawn as a 2 dp primary outline. The
 * filled one plays a long-press haptic and then calls onClick. The outline one calls onClick
 * directly. Spacing around each comes from a parameter applied as outer padding.
 */
package ui.basics

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppTheme
import theme.mainFontFamily as appFontFamily

@Composable
fun LargeButton(
    modifier :Modifier  = Modifier,
    title: String,
    contentPadding: PaddingValues = PaddingValues(8.dp),

    onClick: ()-> Unit) {
    // Read during composition, so the click lambda uses the haptic provider in scope where the
    // button is placed.
    val hapticFeedback = LocalHapticFeedback.current

    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(contentPadding)
            .clickable {
                // Feedback plays first, then the caller's action runs on the same tap.
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                onClick()
            },
        shape = RoundedCornerShape(
            6.dp
        ),
        color = AppTheme.colors.primary
        ){
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                text = title,
                color = AppTheme
                    .colors
                    .onPrimary,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontFamily = appFontFamily,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            )
    }
}

@Composable
fun LargeOutlineButton(
    title: String,
    height: Dp = 8.dp,
    onClick: ()-> Unit){

    // The height argument is used as padding on all four sides, not as a height: with the 8 dp
    // default the outlined box is inset 8 dp from its parent on every edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                height
            )
            .border(
                border = BorderStroke(
                    width = 2.dp,
                    color = AppTheme.colors.primary
                ),
                shape = RoundedCornerShape(
                        6.dp
                    )
            )
            .clip(RoundedCornerShape(6.dp))
            .clickable {
                // Clip comes before clickable, so the press ripple stays inside the rounded
                // border; unlike LargeButton, no haptic feedback is played.
                onClick()
            },
        contentAlignment = Alignment.TopStart
    ){
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            text = title,
            color = AppTheme.colors.primary,
            textAlign = TextAlign.Center
            , style = TextStyle(
                fontFamily = appFontFamily,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }

}
