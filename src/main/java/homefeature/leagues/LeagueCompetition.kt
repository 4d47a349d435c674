/*
 * Renders one competition row for the leagues list and turns a tap into the home screen's
 * deep-link navigation. The view model comes from Hilt and the NavController from the pager's
 * composition local by default, so callers usually pass only the competition and its display
 * flags. A tap first records an analytics event and then navigates, using the competition id as
 * the initial page. The trailing slot depends on expanded, and when expanded it only fades in if
 * the caller also sets visible.
 */
package homefeature.leagues

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.models.coredata.Competition
import com.belderex.homefeature.viewmodels.LeaguesViewModel
import ui.basics.CompetitionIcon
import androidx.navigation.NavController
import app.lazylist.DeepLinks
import app.ui.pager.LocalNavController

/**
 * One competition row with its icon, name and round title, then a favorite button when collapsed
 * or the league icon fading in when expanded.
 */
@Composable
fun LeagueCompetition(
    modifier: Modifier = Modifier,
    competition: Competition,
    expanded: Boolean,
    isFavorite: Boolean,
    isFavoriteAnimated: Boolean = false,
    visible: Boolean = false,
    clickable: Boolean = true,
    model: LeaguesViewModel = hiltViewModel(),
    navController: NavController = LocalNavController.current.navController
) {
    // The context is read here during composition because LocalContext can't be read inside the
    // click lambda, which is not composable.
    val context = LocalContext.current
    // fillMaxWidth comes before size, so the incoming constraints already fix the width and
    // size(68.dp) in effect only sets the height to 68dp while the row still spans the full width.
    Row(
        modifier = modifier
            .composed {
                // Using composed lets the click handler be attached conditionally; with clickable
                // false the modifier is returned unchanged, so the row gets no click handling or
                // indication.
                if (clickable)
                    this.clickable {
                        // The event name is fixed, so every competition row reports the same name
                        // whichever competition is tapped.
                        model.analytics.track("all_competitions")
                        // openHomeDeeplink is an extension declared inside DeepLinks, so it can
                        // only be called on navController within this scope.
                        with(DeepLinks) {
                            navController.openHomeDeeplink(
                                context = context,
                                remoteConfigService = model.remoteConfigService,
                                initialPage = competition.id,
                                competitionName = competition.name
                            )
                        }
                    }
                else this
            }
            .fillMaxWidth()
            .size(68.dp)
            .padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CompetitionIcon(modifier = Modifier.width(30.dp), id = competition.id)
        // weight(1f) gives the text column all the width left after the icon, which pushes the
        // trailing button or icon to the end of the row.
        Column(modifier = Modifier.padding(horizontal = 16.dp).weight(1f)) {
            Text(text = competition.name, color = MaterialTheme.colors.onSurface)
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = competition.roundTitle,
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.overline
            )
        }
        if (!expanded) {
            // isFavoriteAnimated is passed on as wasFavorite, so a caller that leaves it at its
            // default false passes false here.
            FavoriteButton(
                modifier = Modifier.fillMaxHeight(),
                isFavorite = isFavorite,
                wasFavorite = isFavoriteAnimated,
                competition = competition
            )
        } else {
            // visible defaults to false, so an expanded row shows nothing in this slot unless the
            // caller passes true.
            AnimatedVisibility(
                visible = visible,
                modifier = Modifier.padding(end = 16.dp),
                enter = fadeIn(),
                exit = fadeOut(),
                content = LeagueCompetitionComposables.lambda1
            )
        }
    }
}
