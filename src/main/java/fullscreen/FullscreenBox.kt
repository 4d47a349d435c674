/*
 * Puts the content in a dialog that is only part of the composition while visible is true.
 * Returning early removes the dialog, so the caller hides it by setting visible to false, usually
 * from onExit. The back handler and the dialog's dismiss request both call that same onExit.
 */
package fullscreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Shows its content over the whole screen while visible; back (or dismissing) calls onExit.
 */
@Composable
fun FullscreenBox(visible: Boolean, onExit: () -> Unit, content: @Composable BoxScope.() -> Unit) {
    if (!visible) return
    BackHandler(onBack = onExit)
    // usePlatformDefaultWidth = false lets the dialog window span the whole width rather than the
    // platform's dialog width, so fillMaxSize in the Box reaches every edge.
    Dialog(onDismissRequest = onExit, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize(), content = content)
    }
}
