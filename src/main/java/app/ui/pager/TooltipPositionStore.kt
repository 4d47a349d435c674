/*
 * Keeps the latest root-relative bounds of named tooltip anchors as StateFlows. updatePosition
 * turns layout coordinates into a TooltipPosition and emits it into the flow for that name.
 * observePosition hands back that flow.
 */
package app.ui.pager

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.roundToInt

class TooltipPositionStore {

    private val positions: MutableMap<String, MutableStateFlow<TooltipPosition>> = mutableMapOf()

    suspend fun updatePosition(name: String, coordinates: LayoutCoordinates) {

        // Root coordinates are floats and are rounded to the nearest pixel, so 10.6 becomes 11;
        // width and height are already whole pixels.
        val position = coordinates
            .positionInRoot()
            .run {
                TooltipPosition(
                    x = x.roundToInt(),
                    y = y.roundToInt(),
                    width = coordinates.size.width,
                    height = coordinates.size.height
                )
            }

        // The flow for a name is created on its first update, starting from the default position.
        positions
            .getOrPut(name) { MutableStateFlow(TooltipPosition()) }
            .emit(position)
    }

    /**
     * If no update has arrived for the name yet, the returned flow is new and is not stored, so it
     * never receives later updates for that name.
     */
    fun observePosition(tooltipName: String): StateFlow<TooltipPosition> =
        positions[tooltipName] ?: MutableStateFlow(TooltipPosition())
}
