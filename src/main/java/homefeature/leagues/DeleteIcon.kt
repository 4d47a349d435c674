/*
 * Draws a 19dp circle in the theme's icon background color with a thin white bar centered inside
 * it.
 */
package homefeature.leagues

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import theme.CyreZaTheme

// Filled circle with a short horizontal bar centered in it
@Composable
fun DeleteIcon(modifier: Modifier = Modifier) {
    // The caller's modifier starts the chain, so anything it adds, such as padding or a click
    // handler, applies outside the fixed 19dp circle.
    Box(
        modifier =
            modifier
                .size(19.dp)
                .background(
                    CyreZaTheme.colors.iconBackground,
                    CircleShape,
                ),
    ) {
        // An 11dp bar in a 19dp circle leaves (19 − 11) / 2 = 4dp on each side, and its white
        // stays the same whatever the theme.
        Box(
            Modifier
                .align(Alignment.Center)
                .width(11.dp)
                .height(1.5.dp)
                .background(Color.White),
        )
    }
}
