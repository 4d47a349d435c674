/*
 * Shows the favourite team's icon as an app bar action, only for premium users who have a team set
 * and have showTeam on. All three flags come from LiveData on the Hilt view model, observed as
 * Compose state. The action therefore appears or disappears as those values change, and tapping it
 * navigates to the route built by DeepLinks.seasonPath.
 */
package app.appbar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import ui.basics.TeamIcon
import com.belderex.ui.appbar.FavoriteTeamAppBarActionViewModel
import app.lazylist.DeepLinks
import app.ui.pager.LocalNavController

@Composable
fun FavoriteTeamAppBarAction(
    navController: NavController = LocalNavController.current.navController,
    model: FavoriteTeamAppBarActionViewModel = hiltViewModel(),
) {
    val premium by model.premiumService.isPremium.observeAsState(false)

    // Returning here means teamId and showTeam are not observed at all while the user is not
    // premium.
    if (!premium) return
    val teamId by model.teamId.observeAsState(-1)
    val showTeam by model.showTeam.observeAsState(false)

    // -1 is the initial value given to observeAsState, so the icon stays hidden until a real team
    // id has been emitted.
    if (teamId == -1 || !showTeam) return

    Box(
        modifier = Modifier
            .clickable {
                navController.navigate(DeepLinks.seasonPath(
                    teamName = model.themeLogo,
                    teamGuid = model.themeName,
                ))
            }
            .fillMaxHeight()
            .padding(horizontal = 16.dp),
    ) {
        TeamIcon(
            modifier = Modifier
                .align(Alignment.Center)
                .size(24.dp)
                .fillMaxSize(),
            id = teamId,
        )
    }
}
