/*
 * Shows three radio rows for choosing the night mode (follow system, dark, light), and logs
 * analytics for it. A click calls model.setDarkMode, and the ticked row comes from observing
 * model.darkModeSetting, so it redraws when the model reports the new value. A remembered copy of
 * the mode holds the last value that was logged. On pause, a changed choice is logged once. On
 * resume, a page impression is logged with the last origin.
 */
package homefeature.settings

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.PaddingValues
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.ui.appbar.CyreZaAppBar as AppTopBar
import locals.LocalDp
import app.ui.pager.LocalNavController
import com.belderex.core.R
import com.belderex.homefeature.viewmodels.SettingsViewModel
import theme.AppTheme
import ui.basics.ComposableLifecycle

// Dark mode values: -1 follows the system setting, 2 is dark, 1 is light.
@Composable
fun DarkModeScreen(
    navController: NavController = LocalNavController.current.navController,
    model: SettingsViewModel = hiltViewModel(),
) {
    // Until the LiveData emits, the screen treats the mode as follow-system.
    val selectedMode = model.darkModeSetting.observeAsState(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    // remember keeps this copy across recompositions, so darkModeValue is read only on first
    // composition. It differs from selectedMode only after the user picks another row.
    val mutableMode = remember { mutableStateOf(model.darkModeValue) }

    ComposableLifecycle(onPause = {
        if (selectedMode.value != mutableMode.value) {
            // The label is chosen from the observed mode. For example, 2 logs "dark", and -1 logs
            // "system_settings". MODE_NIGHT_NO, or any other value, falls to "light".
            model.analytics.logSettingsEvent(
                "select",
                "darkmode",
                when (selectedMode.value) {
                    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> "system_settings"
                    AppCompatDelegate.MODE_NIGHT_YES -> "dark"
                    else -> "light"
                }
            )
            // Syncing the copy means a later pause with no new choice logs nothing.
            mutableMode.value = selectedMode.value
        }
    }, onResume = {
        val analytics = model.analytics
        analytics.logPageImpression(
            "dark_mode_settings",
            analytics.getLastOrigin()
        )
    })

    Scaffold(
        topBar = {
            AppTopBar(navController = navController,
                title = stringResource(R.string.settings_dark_mode),
                showBackButton = true)
        },
        backgroundColor = AppTheme.colors.background
    ) { innerPadding ->
        LazyColumn(modifier = Modifier
            .fillMaxWidth()
            .padding(innerPadding),
            contentPadding = PaddingValues(horizontal = LocalDp.current.horizontalPadding)) {
            // Only this first row passes showDivider = false. The other rows keep
            // SettingsListItem's default.
            item {
                SettingsListItem(
                    title = stringResource(R.string.dark_mode_system),
                    radioSelected = selectedMode.value == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
                    showChevron = false,
                    showDivider = false,
                    onClick = {
                        model.setDarkMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    })
            }
            item {
                // Each row's radio state compares the observed mode to one constant, so at most
                // one row is ticked.
                SettingsListItem(
                    title = stringResource(R.string.dark_mode_dark),
                    radioSelected = selectedMode.value == AppCompatDelegate.MODE_NIGHT_YES,
                    showChevron = false,
                    onClick = {
                        model.setDarkMode(AppCompatDelegate.MODE_NIGHT_YES)
                    })
            }
            item {
                SettingsListItem(
                    title = stringResource(R.string.dark_mode_light),
                    radioSelected = selectedMode.value == AppCompatDelegate.MODE_NIGHT_NO,
                    showChevron = false,
                    onClick = {
                        model.setDarkMode(AppCompatDelegate.MODE_NIGHT_NO)
                    })
            }
        }
    }
}
