/*
 * Holds ready-made composable lambdas for a lazy list of sound settings: one spacer, four section
 * headers and five sound options. Because they are vals on an object, each reference returns the
 * same lambda instance. The order they appear in is set by the caller, not here.
 */
package homefeature.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.lazylist.HeaderTitle
import com.belderex.core.ResourceIdTable

object GalleRexLambdas {
    /**
     * Has no receiver, unlike the item lambdas, so it can be used outside a lazy item scope; it
     * adds 11 dp of vertical space.
     */
    val lambda10: @Composable () -> Unit = {
        Spacer(Modifier.height(11.dp))
    }

    /**
     * Each header resolves its string resource and passes the text to HeaderTitle.
     */
    val itemLambda1: @Composable LazyItemScope.() -> Unit = {
        HeaderTitle(stringResource(ResourceIdTable.eventSoundsHeader))
    }

    /**
     * Each sound option passes DefaultSoundSettingOption a string resource id and a fixed key
     * string.
     */
    val itemLambda2: @Composable LazyItemScope.() -> Unit = {
        DefaultSoundSettingOption(ResourceIdTable.matchStatusSound, "match_status")
    }

    val itemLambda3: @Composable LazyItemScope.() -> Unit = {
        DefaultSoundSettingOption(ResourceIdTable.matchEndedSound, "match_ended")
    }

    val itemLambda4: @Composable LazyItemScope.() -> Unit = {
        DefaultSoundSettingOption(ResourceIdTable.goalSound, "goal")
    }

    val itemLambda5: @Composable LazyItemScope.() -> Unit = {
        DefaultSoundSettingOption(ResourceIdTable.goalDisallowedSound, "goal_disallowed")
    }

    val itemLambda6: @Composable LazyItemScope.() -> Unit = {
        DefaultSoundSettingOption(ResourceIdTable.newsSound, "news")
    }

    val itemLambda7: @Composable LazyItemScope.() -> Unit = {
        HeaderTitle(stringResource(ResourceIdTable.appSoundsHeader))
    }

    val itemLambda8: @Composable LazyItemScope.() -> Unit = {
        HeaderTitle(stringResource(ResourceIdTable.deviceSoundsHeader))
    }

    val itemLambda9: @Composable LazyItemScope.() -> Unit = {
        HeaderTitle(stringResource(ResourceIdTable.moreSoundsHeader))
    }
}
