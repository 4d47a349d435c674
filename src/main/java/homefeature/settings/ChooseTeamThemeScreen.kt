/*
 * Loads the chosen push group's info when the screen enters and whenever pushGroupId changes. The
 * view model's themes LiveData is then shown as a five-column grid inside a scaffold with a back
 * button. Each cell is a composable lambda that hands the same view model to ThemeItem, so the
 * screen and its items share one view model.
 */
package homefeature.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.ui.appbar.CyreZaAppBar
import app.ui.pager.LocalNavController
import com.belderex.core.R
import com.belderex.homefeature.viewmodels.ThemeSettingsViewModel
import ui.basics.Grid

/**
 * Second step of the team theme: the default theme and the teams of the chosen league, five per
 * row. Tapping one applies its colours (ThemeItem selects it).
 */
@Composable
fun ChooseTeamThemeScreen(
    pushGroupId: Int,
    navController: NavController = LocalNavController.current.navController,
    viewModel: ThemeSettingsViewModel = hiltViewModel()
) {
    // Keyed on pushGroupId, the load runs again only when the id changes, not on every
    // recomposition.
    LaunchedEffect(pushGroupId) { viewModel.loadPushGroupInfo(competitionId = pushGroupId) }
    // themes is null until the first emission; themes?.data.orEmpty() then gives an empty grid
    // rather than failing.
    val themes by viewModel.themes.observeAsState()

    // The scaffold padding comes first so the grid starts below the app bar. The 16.dp padding
    // comes after verticalScroll, so it scrolls along with the cells.
    Scaffold(
        topBar = {
            CyreZaAppBar(
                navController,
                stringResource(R.string.theme_settings_title),
                ChooseTeamThemeComposables.chooseTeamThemeLambda,
                showBackButton = true
            )
        }
    ) { padding ->
        Grid(
            modifier = Modifier
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .padding(16.dp),
            columns = 5,
            spacing = 16.dp,
            items = themes?.data.orEmpty().map { theme -> @Composable { ThemeItem(theme = theme, viewModel = viewModel) } }
        )
    }
}
