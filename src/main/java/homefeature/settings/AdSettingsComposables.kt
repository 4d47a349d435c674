/*
 * Supplies a lazy-list item lambda that draws the ad settings section header from a string
 * resource.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.lazylist.HeaderTitle
import com.belderex.core.R2

internal object AdSettingsComposables {
    val adSettingsLambda: @Composable LazyItemScope.() -> Unit = {
        HeaderTitle(stringResource(R2.ad_settings_header))
    }
}
