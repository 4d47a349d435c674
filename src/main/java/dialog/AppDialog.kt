/*
 * Draws a modal dialog while visible is true and nothing otherwise; the message composable sits
 * above a right-aligned row of text buttons.
 */
package dialog

import alarm.dialog.MultiChoiceItem
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A dialog with a composed [message] above a row of [buttons]; a button runs its action and closes the
 * dialog, as do back and, with [dismissOnClickOutside], a tap outside it.
 */
@Composable
fun AppDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    dismissOnClickOutside: Boolean = true,
    buttons: List<MultiChoiceItem> = emptyList(),
    message: @Composable () -> Unit = {},
) {
    // Nothing in this function clears visible, so the dialog leaves the screen only when the
    // caller recomposes it with false.
    if (!visible) return
    // Back reaches onDismiss; a tap outside does so only when dismissOnClickOutside is true.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(dismissOnClickOutside = dismissOnClickOutside)) {
        Surface(shape = RoundedCornerShape(16.dp)) {
            Column {
                message()
                Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.End) {
                    // Each button runs its own action first, then onDismiss, so the action runs
                    // while the dialog is still open; with an empty list the row stays empty.
                    buttons.forEach { button ->
                        TextButton(onClick = {
                            button.action()
                            onDismiss()
                        }) { Text(button.text) }
                    }
                }
            }
        }
    }
}
