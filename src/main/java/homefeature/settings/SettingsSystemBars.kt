package homefeature.settings

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import theme.CyreZaTheme

/**
 * The settings screens' system bars: the navigation bar takes the screen's background colour, with
 * dark icons in the light theme.
 */
@Composable
fun SettingsSystemBars() {
    val systemUiController = rememberSystemUiController()
    val background = CyreZaTheme.colors.background
    val isLight = MaterialTheme.colors.isLight
    LaunchedEffect(systemUiController, background, isLight) {
        systemUiController.setNavigationBarColor(background, darkIcons = isLight)
    }
}
