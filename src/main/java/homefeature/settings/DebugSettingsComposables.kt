/*
 * Composable lambdas for a debug settings list: section headers with fixed English titles, an
 * analytics toggle and a crash trigger, each run in LazyItemScope so it can be placed as a list
 * item.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.home.DeliberateCrashException
import app.lazylist.HeaderTitle
import icons.AppIcons

internal object DebugSettingsComposables {
    val preferencesLambda: @Composable LazyItemScope.() -> Unit = {
        HeaderTitle("Preferences")
    }

    val notificationsLambda: @Composable LazyItemScope.() -> Unit = {
        HeaderTitle("Notifications")
    }

    val environmentNotificationsLambda: @Composable LazyItemScope.() -> Unit = {
        HeaderTitle("Environment Notifications")
    }

    val adPreferencesLambda: @Composable LazyItemScope.() -> Unit = {
        HeaderTitle("Ad preferences")
    }

    val actionsLambda: @Composable LazyItemScope.() -> Unit = {
        HeaderTitle("Actions")
    }

    /**
     * isChecked is remembered for this item; tapping the row sets it true, and
     * DebugAnalyticsSettings gets a callback that sets it back to false, so both share one flag.
     */
    val analyticsLambda: @Composable LazyItemScope.() -> Unit = {
        var isChecked by remember { mutableStateOf(false) }

        DebugAnalyticsSettings(isChecked, { isChecked = false })

        SettingsListItem(
            title = "Show analytics",
            model = AppIcons.ic_analytics,
            onClick = {
                isChecked = true
            },
        )
    }

    /**
     * The exception is thrown from the click handler, so if nothing catches it the app crashes.
     */
    val crashAppLambda: @Composable LazyItemScope.() -> Unit = {
        SettingsListItem(
            title = "Crash app",
            model = AppIcons.ic_crash,
            onClick = {
                throw DeliberateCrashException()
            },
        )
    }
}
