/*
 * Picks a light and dark icon pair for a match event from its qualifier code and hands both to
 * DarkLightImage, passing isRed as onRed, which by default is true whenever the theme is not
 * light.
 */
package matchdetails.compose

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.lazylist.ImageSizes
import com.belderex.core.DrawableResources
import com.belderex.core.models.MatchDetail
import matchdetails.penalties.PenaltyDrawables
import ui.basics.DarkLightImage

@Composable
fun MatchEventIcon(
    modifier: Modifier = Modifier,
    highlight: MatchDetail,
    isRed: Boolean = !MaterialTheme.colors.isLight
) {
    // Pair of (light icon, dark icon) for the event's qualifier
    val icons = when (highlight.typeV2Qualifier) {
        // Each branch yields a Pair in (light, dark) order; any qualifier outside 2 to 6 falls
        // back to the default pair from DrawableResources.
        2 -> PenaltyDrawables.qualifier2Icon to PenaltyDrawables.qualifier2IconDark
        3 -> {
            // Only qualifier 3 also checks typeV2: typeV2 3 gives the qualifier3Type3 pair, and
            // any other typeV2 gives the plain qualifier3 pair.
            if (highlight.typeV2 == 3) PenaltyDrawables.qualifier3Type3Icon to PenaltyDrawables.qualifier3Type3IconDark
            else PenaltyDrawables.qualifier3Icon to PenaltyDrawables.qualifier3IconDark
        }
        4 -> ImageSizes.qualifier4Icon to ImageSizes.qualifier4IconDark
        5 -> ImageSizes.qualifier5Icon to ImageSizes.qualifier5IconDark
        6 -> ImageSizes.qualifier6Icon to ImageSizes.qualifier6IconDark
        else -> DrawableResources.defaultEventIcon to DrawableResources.defaultEventIconDark
    }

    DarkLightImage(
        modifier = modifier, icons, onRed = isRed
    )
}
