/*
 * Bridges update signals from the view model to the screen. A progress stream is mirrored as
 * tooltip messages. Each update event hides the tooltip, stores the received update manager and
 * opens a confirmation dialog whose confirm action asks that manager to complete the update.
 */
package com.belderex

import alarm.dialog.CyreZaDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import eu.cyreza.cyreza_wm.R
import app.ui.pager.TooltipState
import com.google.android.play.core.appupdate.AppUpdateManager

@Composable
fun InAppUpdateManager(
    viewModel: CyreZaActivityViewModel,
    snackbarController: TooltipState
) {
    // Constant string keys mean each collector starts once when this composable enters composition
    // and keeps running across recompositions until it leaves.
    LaunchedEffect("updateProgress") {
        viewModel.downloadProgressFlow.collect { progress ->
            snackbarController.showMessage(progress)
        }
    }


    val updateInfo = remember { mutableStateOf<AppUpdateManager?>(null) }
    val showDialog = remember { mutableStateOf(false) }

    LaunchedEffect("updateDialog") {
        viewModel.updateEvent
            .collect { update ->
                snackbarController.hide()
                // A later event replaces the stored manager, so confirming acts on the most recent
                // one received.
                updateInfo.value = update
                showDialog.value = true
            }
    }

    CyreZaDialog(
        visible = showDialog.value && updateInfo.value != null,
        onDismiss = {
            showDialog.value = false
        },
        title = stringResource(id = R.string.in_app_update_dialog_title),
        contentMessage = stringResource(id = R.string.in_app_update_dialog_message),
        confirmText = stringResource(id = R.string.in_app_update_dialog_button_yes),
        neutralText = stringResource(id = R.string.in_app_update_dialog_button_no),
        onConfirm = {
            updateInfo.value?.completeUpdate()
        }
    )
}
