/*
 * Shows a debug dialog for analytics settings whose content depends on the AppSettings isTaDevice
 * flag. On flagged devices it lists a fixed set of event names, each with a switch that reads the
 * view model's analyticsSet and flips through toggleAnalytic. On other devices it shows a text
 * field, and its contents reach setLegacyAnalytics only when Save is confirmed.
 */
package homefeature.settings

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import alarm.dialog.CyreZaDialog
import app.analytics.AppSettings
import app.analytics.map2
import com.belderex.homefeature.settings.DebugAnalyticsSettingsViewModel

@Composable
fun DebugAnalyticsSettings(
    show: Boolean,
    dismissRequest: () -> Unit,
    context: Context = LocalContext.current,
    isTaDevice: Boolean = with(AppSettings) { context.isTaDevice },
    model: DebugAnalyticsSettingsViewModel = hiltViewModel(),
) {
    // The typed text lives in remembered composition state, so it survives recomposition but not
    // leaving the composition; only the text field and onConfirm read it.
    var text by remember { mutableStateOf("") }
    CyreZaDialog(
        show = show,
        dismissRequest = dismissRequest,
        title = "Analytics",
        primaryText = if (isTaDevice) "" else "Save",
        secondaryText = if (isTaDevice) "Close" else "",
        onConfirm = { if (!isTaDevice) model.setLegacyAnalytics(text) },
    ) {
        if (isTaDevice) {
            val entries = listOf(
                "ad_event",
                "page_impression",
                "bounce_app",
                "data_error",
                "expand_card_event",
                "live_animation_event",
                "notification_event",
                "rate_event",
                "settings_event",
                "subscription_event",
                "support_event",
                "synced_user_data",
                "ticker_event",
            )
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(0.6f),
            ) {
                itemsIndexed(entries) { idx, entry ->
                    val isChecked: Boolean by model.analyticsSet.map2 { it?.contains(entry) == true }.observeAsState(false)
                    SettingsListItem(
                        title = entry,
                        switchChecked = isChecked,
                        showDivider = idx != 0,
                        onClick = { model.toggleAnalytic(entry) },
                    )
                }
            }
        } else {
            // Edits stay local in text until Save is confirmed.
            TextField(
                value = text,
                onValueChange = { text = it },
            )
        }
    }
}
