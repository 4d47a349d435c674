/*
 * Draws a full-width card with an accent-tinted info icon on the left and the given text beside
 * it. InfoCardListItem uses it as its list row, passing its only field as the text.
 */
package app.listitems

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import app.core.R
import coil.compose.rememberAsyncImagePainter
import ui.basics.SquareCard
import theme.CyreZaTheme

@Composable
fun InfoCard(text: String) {
    SquareCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is sized to 24 by 22 dp, and the tint filter paints it in the theme accent
            // color instead of its drawn colors.
            Image(
                painter = rememberAsyncImagePainter(R.drawable.ic_info_card),
                contentDescription = "",
                modifier = Modifier
                    .width(24.dp)
                    .height(22.dp),
                colorFilter = ColorFilter.tint(CyreZaTheme.colors.accent)
            )
            // Puts 16 dp between icon and text, which the Row centers on each other vertically.
            Spacer(modifier = Modifier.width(16.dp))
            Text(text = text)
        }
    }
}
