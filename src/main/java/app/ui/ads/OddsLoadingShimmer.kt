package app.ui.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import theme.AppTheme

/**
 * Composable function to display a shimmer loading effect for odds items
 * Shows a placeholder with animated shimmer effect while odds data is loading
 *
 * Layout structure:
 * - Top section: 15dp height space
 * - First block: 100dp width x 11dp height (text/title placeholder)
 * - 10dp height space
 * - Row of three equally weighted 28dp height blocks separated by 8dp spaces (odds value placeholders)
 * - 10dp height space
 * - Full width 32dp height block (footer/button placeholder)
 */
@Composable
fun OddsLoadingShimmer() {
    // The whole placeholder is drawn at 16% opacity; the shimmer uses the card background color
    // with a 1000 ms duration.
    Box(
        modifier =
            Modifier
                .fillMaxHeight()
                .alpha(0.16f)
                .applyShimmer(baseColor = AppTheme.colors.cardBackground, duration = 1000),
    ) {
        // Blocks sit 10dp in from each side, so the footer block is the card width minus 20dp.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Stacked content is 15 + 11 + 10 + 28 + 10 + 32 = 106dp tall; taller than the card,
            // the lower blocks are cut off.
            Spacer(modifier = Modifier.height(15.dp))
            // The title block stays 100dp wide whatever the card width.
            Box(
                modifier =
                    Modifier
                        .background(color = MaterialTheme.colors.onSurface)
                        .width(100.dp)
                        .height(11.dp)
                        .align(Alignment.Start),
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Three blocks with weight 1f share what the two 8dp spacers leave, e.g. 280dp inner
            // width − 16dp = 264dp, which gives 88dp each.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Box(
                    modifier =
                        Modifier
                            .background(color = MaterialTheme.colors.onSurface)
                            .weight(1f)
                            .height(28.dp),
                )
                Spacer(modifier = Modifier.width(8.dp))
                Box(
                    modifier =
                        Modifier
                            .background(color = MaterialTheme.colors.onSurface)
                            .weight(1f)
                            .height(28.dp),
                )
                Spacer(modifier = Modifier.width(8.dp))
                Box(
                    modifier =
                        Modifier
                            .background(color = MaterialTheme.colors.onSurface)
                            .weight(1f)
                            .height(28.dp),
                )
            }

            Spacer(modifier = Modifier.height(10.dp))
            Box(
                modifier =
                    Modifier
                        .background(color = MaterialTheme.colors.onSurface)
                        .fillMaxWidth()
                        .height(32.dp)
                        .align(Alignment.Start),
            )
        }
    }
}
