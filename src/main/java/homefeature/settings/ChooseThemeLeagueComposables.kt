/*
 * Holds a parameterless composable lambda that only shows FavoriteTeamAppBarAction.
 */
package homefeature.settings

import androidx.compose.runtime.Composable
import app.appbar.FavoriteTeamAppBarAction

internal object ChooseThemeLeagueComposables {
    val chooseThemeLeagueLambda: @Composable () -> Unit = {
        FavoriteTeamAppBarAction()
    }
}
