package alarm.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The app's one alert dialog. Its callers name the same slots differently, so each slot takes every
 * name a caller uses:
 * - shown when any of [show], [isVisible], [shown], [showDialog], [visible] is true ([show] and
 *   [dismissRequest] also come first, for callers that pass them by position);
 * - closing (back, outside tap, the negative button, or after the positive button) calls the given
 *   dismiss callback ([dismissRequest], [onDismiss], [onDismissed], [hideDialog], [onDismissRequest]);
 * - the message is [text], [message] or [contentMessage], with [content] below it;
 * - the positive button is labelled [primaryText], [positiveText], [okButtonText],
 *   [positiveButtonTitle] or [confirmText] (an empty label hides it) and runs [onConfirm],
 *   [onPositive] or [onAbort] before closing;
 * - the negative button is labelled [secondaryText], [negativeText], [negativeButtonTitle] or
 *   [neutralText], [dismissText] or [cancelText] (shown only while [abortButton] is true); it and
 *   the other ways of closing without the positive button run [onClose] or [onCancel];
 * - [showButtons] false shows neither button;
 * - [onClick] is run, and the dialog closed, when the message or content is tapped.
 */
@Composable
fun CyreZaDialog(
    show: Boolean = false,
    dismissRequest: (() -> Unit)? = null,
    isVisible: Boolean = false,
    shown: Boolean = false,
    showDialog: Boolean = false,
    visible: Boolean = false,
    onDismiss: (() -> Unit)? = null,
    onDismissed: (() -> Unit)? = null,
    hideDialog: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null,
    title: String? = null,
    text: String? = null,
    message: String? = null,
    contentMessage: String? = null,
    primaryText: String? = null,
    positiveText: String? = null,
    okButtonText: String? = null,
    positiveButtonTitle: String? = null,
    confirmText: String? = null,
    secondaryText: String? = null,
    negativeText: String? = null,
    negativeButtonTitle: String? = null,
    neutralText: String? = null,
    dismissText: String? = null,
    cancelText: String? = null,
    showButtons: Boolean = true,
    abortButton: Boolean = true,
    onConfirm: (() -> Unit)? = null,
    onPositive: (() -> Unit)? = null,
    onAbort: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
) {
    if (!(show || isVisible || shown || showDialog || visible)) return
    val hide = {
        listOfNotNull(dismissRequest, onDismiss, onDismissed, hideDialog, onDismissRequest).forEach { it() }
    }
    val close = {
        (onClose ?: onCancel)?.invoke()
        hide()
    }
    val positiveLabel = primaryText ?: positiveText ?: okButtonText ?: positiveButtonTitle ?: confirmText
    val negativeLabel = secondaryText ?: negativeText ?: negativeButtonTitle ?: neutralText ?: dismissText ?: cancelText
    val body = text ?: message ?: contentMessage
    AlertDialog(
        onDismissRequest = close,
        confirmButton = {
            if (showButtons && !positiveLabel.isNullOrEmpty()) {
                TextButton(onClick = {
                    (onConfirm ?: onPositive ?: onAbort)?.invoke()
                    hide()
                }) { Text(positiveLabel) }
            }
        },
        dismissButton = if (showButtons && abortButton && !negativeLabel.isNullOrEmpty()) {
            { TextButton(onClick = close) { Text(negativeLabel) } }
        } else null,
        title = title?.let { { Text(it) } },
        text = if (body != null || content != null) {
            {
                val tap = onClick?.let { click -> Modifier.clickable { click(); hide() } } ?: Modifier
                Column(tap) {
                    body?.let { Text(it) }
                    content?.invoke()
                }
            }
        } else null,
    )
}
