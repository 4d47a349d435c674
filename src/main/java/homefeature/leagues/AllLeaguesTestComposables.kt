/*
 * Holds two fixed composable lambdas: the first renders the favorite-team app bar action, the
 * second puts a 1 dp box into a lazy list item.
 */
package homefeature.leagues

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.appbar.FavoriteTeamAppBarAction

object AllLeaguesTestComposables {
    val lambda1: @Composable () -> Unit = {
        FavoriteTeamAppBarAction()
    }
    val lambda2: @Composable LazyItemScope.() -> Unit = {
        Box(Modifier.size(1.dp))
    }
}
