/*
 * Holds fixed composable lambdas for the settings screen: one app-bar action, an update-button
 * list item and section-header list items, ready to pass straight into an app bar or a lazy list.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.appbar.FavoriteTeamAppBarAction
import app.lazylist.HeaderTitle
import com.belderex.core.R2
import strings.ExtraStrings

object SettingsScreenComposables {

    val lambda1: @Composable () -> Unit =
        { FavoriteTeamAppBarAction() }

    val lambda2: @Composable LazyItemScope.() -> Unit =
        { UpdateAppButton() }

    val lambda3: @Composable LazyItemScope.() -> Unit =
        { HeaderTitle(stringResource(R2.settingsSectionFirst)) }

    val lambda4: @Composable LazyItemScope.() -> Unit =
        { HeaderTitle(stringResource(R2.settingsSectionSecond)) }

    /**
     * This header uses a literal string rather than a resource, so its text stays the same in
     * every locale.
     */
    val lambda5: @Composable LazyItemScope.() -> Unit =
        { HeaderTitle("Customize") }

    val lambda6: @Composable LazyItemScope.() -> Unit =
        { HeaderTitle(stringResource(R2.settingsSectionThird)) }

    /**
     * This is the only header whose title comes from ExtraStrings instead of R2.
     */
    val lambda7: @Composable LazyItemScope.() -> Unit =
        { HeaderTitle(stringResource(ExtraStrings.settingsSectionTitle)) }

    val lambda8: @Composable LazyItemScope.() -> Unit =
        { HeaderTitle(stringResource(R2.settingsSectionFourth)) }

}
