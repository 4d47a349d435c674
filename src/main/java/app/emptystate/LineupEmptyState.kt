/*
 * Shows the lineup screen's empty state with localized title and text and a 200 dp image; it
 * passes no button text or action.
 */
package app.emptystate

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.lazylist.ImageSizes
import app.lazylist.Strings
import theme.CyreZaTheme

@Composable
fun LineupEmptyState(
) {
    // The image depends on two separate flags, CyreZaTheme's isDark and MaterialTheme's isLight.
    // They can disagree, so there are four variants.
    EmptyState(
        modifier = Modifier
            .fillMaxWidth(),
        title = stringResource(id = Strings.lineupEmptyTitle),
        text = stringResource(id = Strings.lineupEmptyText),
        image = if (CyreZaTheme.colors.isDark) {
            // In each name the first half follows CyreZaTheme and the second MaterialTheme; e.g. a
            // dark CyreZaTheme over a light MaterialTheme picks lineupDarkOnLight.
            if (MaterialTheme.colors.isLight)
                ImageSizes.lineupDarkOnLight
            else
                ImageSizes.lineupDarkOnDark

        } else {

            // When CyreZaTheme is not dark, MaterialTheme's flag alone decides between the two
            // Light variants.
            if (MaterialTheme.colors.isLight)
                ImageSizes.lineupLightOnLight
            else
                ImageSizes.lineupLightOnDark
        },
        imageSize = 200.dp
    )
}
