/*
 * Shows the today screen's empty state, choosing its title and text from type and withCta and its
 * 196 dp image from two theme flags. The button label is filled only when withCta is true, but
 * ctaClick is passed through as the action in every case.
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
fun TodayEmptyState(
    type: Int, withCta: Boolean, ctaClick: () -> Unit
) {
    val ctaButton: String= if (withCta) stringResource(id = Strings.todayCtaButton) else ""

    // Title: types 0 and 2 get their own strings, type 1 with a CTA gets the CTA title, and
    // anything else, such as type 1 without a CTA or a value like 5, falls back to the empty
    // title. Text treats types 0 and 2 the same way, and every other case gets todayEmptyText.
    EmptyState(
        modifier = Modifier
            .fillMaxWidth(),
        title = if (type == 0) stringResource(id = Strings.todayTypeZeroTitle) else
            if (type == 2) stringResource(id = Strings.todayTypeTwoTitle) else
                if (type == 1 && withCta) stringResource(id = Strings.todayCtaTitle) else
                    stringResource(id = Strings.todayEmptyTitle),

        text = if (type == 0) stringResource(id = Strings.todayTypeZeroText) else
            if (type == 2) stringResource(id = Strings.todayTypeTwoText) else
                if (type == 1 && withCta) stringResource(id = Strings.todayEmptyText) else
                    stringResource(id = Strings.todayEmptyText),

        image = if (CyreZaTheme.colors.isDark) {
            // The image depends on CyreZaTheme's isDark and MaterialTheme's isLight, giving four
            // variants.
            if (MaterialTheme.colors.isLight)
                // E.g. a dark CyreZaTheme with a light MaterialTheme gives todayDarkOnLight.
                ImageSizes.todayDarkOnLight
            else
                ImageSizes.todayDarkOnDark

        } else {

            // When CyreZaTheme is not dark, MaterialTheme's flag alone picks between the two Light
            // variants.
            if (MaterialTheme.colors.isLight)
                ImageSizes.todayLightOnLight
            else
                ImageSizes.todayLightOnDark
        },
        imageSize = 196.dp,
        buttonText = ctaButton,
        onAction = ctaClick
    )
}
