/*
 * Asks the user to turn notifications back on: shortly after entering composition it checks the
 * observed notifications flag and, if it is false, opens a dialog whose confirm action calls
 * enableNotifications on the settings view model.
 */
package homefeature.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.ResourceIdTable
import com.belderex.homefeature.viewmodels.SettingsViewModel
import alarm.dialog.CyreZaDialog as AppDialog
import kotlinx.coroutines.delay

/**
 * shows a dialog to remind the user the notifications are off.
 */
@Composable
internal fun NotificationsOffWarningDialog(model : SettingsViewModel=hiltViewModel()) {
    // Holds the view model's notificationsEnabled value; true is used until the LiveData emits, so
    // the dialog stays closed while no value is known.
    val muted by model.notificationsEnabled.observeAsState(true)
    // Saved under a fixed key, so an open dialog survives configuration changes.
    var showDialog by rememberSaveable<MutableState<Boolean>>("showNotificationOffDialog") { mutableStateOf(false) }
    // The constant key starts this effect once per entry into composition, not on each
    // recomposition.
    LaunchedEffect("showNotificationOffDialog") {
        // muted is read after this wait, so it reflects whatever the LiveData has delivered by
        // then rather than the initial placeholder.
        delay(200L)
            if(!muted)
            showDialog=true}
    AppDialog(
        showDialog,
        { showDialog=false },
        title = stringResource(ResourceIdTable.reEnableNotificationsQuestion),
        text = stringResource(ResourceIdTable.youHaveARisk),
        dismissText = stringResource(ResourceIdTable.later),
        confirmText = stringResource(ResourceIdTable.confirm),
        onConfirm = { model.enableNotifications() }
    )
}
