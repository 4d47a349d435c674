/*
 * Shows the favorites section title, whose tap toggles the view model's filter and whose subtitle
 * follows that filter. The filter LiveData is mapped to one of two string resources, observed as
 * Compose state, and cross-faded by AnimatedContent whenever the label changes.
 */
package homefeature.leagues

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.R
import com.belderex.homefeature.viewmodels.LeaguesViewModel
import ui.basics.LargeTitle
import androidx.lifecycle.map

/**
 * The opt-in is needed because AnimatedContent and the with transition operator belong to the
 * experimental animation API.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun FavoritesHeader(model: LeaguesViewModel = hiltViewModel()) {
    val iconId = stringResource(R.string.favorites_filter_enabled)
    val favoritedAll = stringResource(R.string.favorites_filter_disabled)
    // The mapping is remembered per label pair; the filter state picks the label
    val label by model.filterEnabled.map(
        remember(iconId, favoritedAll) {
            { filterEnabled: Boolean -> if (filterEnabled) iconId else favoritedAll }
        }
    ).observeAsState(if (model.filterEnabled.value == true) iconId else favoritedAll)
    // The observed label starts from the LiveData's current value, with null shown as the disabled
    // label, so the first frame already matches the filter; after a toggle the mapped value
    // changes and the subtitle fades to the other string.
    LargeTitle(
        title = stringResource(R.string.favorites_title),
        onClick = { model.toggleFilter() },
        subtitle = {
            AnimatedContent(
                targetState = label,
                transitionSpec = { fadeIn() with fadeOut() },
                contentAlignment = Alignment.Center
            ) { text ->
                Text(text = text)
            }
        }
    )
}
