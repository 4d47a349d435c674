/*
 * Shows the leagues from the view model's LiveData in a lazy list under an app bar with a back
 * button. Each row shows the league's name and the logo URL that AppUrls.getPushGroupLogoUrl
 * builds for its id at size 64. A tap navigates to the route
 * settings/themeSettings/chooseTeam/{id} with that league's id.
 */
package homefeature.settings

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.ui.appbar.CyreZaAppBar
import app.ui.pager.LocalNavController
import com.belderex.core.AppUrls
import com.belderex.core.R
import com.belderex.homefeature.settings.ChooseThemeLeagueScreenViewModel

/**
 * First step of the team theme: the leagues (push groups) to take a team from. A row opens the
 * league's teams.
 */
@Composable
fun ChooseThemeLeagueScreen(
    navController: NavController = LocalNavController.current.navController,
    model: ChooseThemeLeagueScreenViewModel = hiltViewModel()
) {
    // Starting from emptyList() means the list shows no rows until the first emission, and never a
    // null.
    val leagues by model.leagues.observeAsState(emptyList())

    Scaffold(
        topBar = {
            CyreZaAppBar(
                navController,
                stringResource(R.string.settings_choose_league),
                ChooseThemeLeagueComposables.chooseThemeLeagueLambda,
                showBackButton = true
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding),
            contentPadding = PaddingValues(16.dp, 16.dp)
        ) {
            // showDivider is false only for index 0, so dividers separate rows without one above
            // the first row.
            itemsIndexed(leagues) { index, league ->
                SettingsListItem(
                    title = league.name,
                    model = AppUrls.getPushGroupLogoUrl(league.id, 64),
                    showDivider = index != 0,
                    onClick = { navController.navigate("settings/themeSettings/chooseTeam/${league.id}") }
                )
            }
        }
    }
}
