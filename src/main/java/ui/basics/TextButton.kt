/*
 * Offers two accent-colored 14 sp text buttons, one display-only and one clickable with an
 * unbounded ripple and a padded touch area.
 */
package ui.basics

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppTheme

/**
 * Without onClick, this variant has no click handling and no padding.
 */
@Composable
fun TextButton(modifier: Modifier = Modifier, text: String) {
    Text(
        modifier = modifier,
        text = text,
        style = MaterialTheme.typography.body1.copy(
            color = AppTheme.colors.accent,
            fontSize = 14.sp
        )
    )
}

@Composable
fun TextButton(modifier: Modifier = Modifier, text: String, onClick: () -> Unit) {
    val textStyle = MaterialTheme.typography.body1.copy(
        color = AppTheme.colors.accent,
        fontSize = 14.sp
    )
    // remember keeps one interaction source across recompositions, so a running press ripple
    // survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }

    // Padding follows clickable, so the 16 dp lies inside the touch target and enlarges it.
    Text(
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = ripple(bounded = false),
            onClick = onClick,
        ).padding(all = 16.dp),
        text = text,
        style = textStyle
    )
}
