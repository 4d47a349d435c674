/*
 * Supplies two 12dp icon composables for substitution ticker entries. The home and away lambdas
 * each hand DarkLightImageColors a regular and a dark icon from PenaltyIcons.
 */
package matchdetails.ticker

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import matchdetails.penalties.PenaltyIcons
import ui.basics.DarkLightImageColors

object TickerEntrySubstitutionComposables {
    /**
     * Home-side pair of icons.
     */
    val `lambda-1`: @Composable () -> Unit = {
        DarkLightImageColors(
            Modifier.size(12.dp),
            PenaltyIcons.homeIcon,
            PenaltyIcons.homeDarkIcon
        )
    }

    /**
     * Away-side counterpart of the lambda above.
     */
    val `lambda-2`: @Composable () -> Unit = {
        DarkLightImageColors(
            Modifier.size(12.dp),
            PenaltyIcons.awayIcon,
            PenaltyIcons.awayDarkIcon
        )
    }
}
