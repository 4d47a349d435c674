/*
 * Embeds the view-based ColorPickerView in Compose through AndroidView, filling the width at a
 * fixed height of 240.dp.
 */
package homefeature.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener

/** A colour wheel starting at [initial]; each colour the user picks goes to [onColorChanged]. */
@Composable
fun ColorPicker(initial: Color, onColorChanged: (Color) -> Unit) {
    AndroidView(
        modifier = Modifier.fillMaxWidth().height(240.dp),
        factory = { context ->
            ColorPickerView(context).apply {
                // The factory runs when the view is created, so initial sets the starting colour
                // only at that point.
                setInitialColor(initial.toArgb())
                // The fromUser check drops callbacks that do not come from the user, such as the
                // one for the initial colour. envelope.color is an ARGB int and is turned back
                // into a Compose Color.
                setColorListener(ColorEnvelopeListener { envelope, fromUser ->
                    if (fromUser) onColorChanged(Color(envelope.color))
                })
            }
        }
    )
}
