package matchdetails.compose

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class CoachesCardLayoutState(
    showHomeIcon: Boolean,
    expanded: Boolean,
    width: Int,
) {
    /**
     * Defaults match updateLayout with icon 80, no home icon and not expanded: 80+56+35 = 171 and
     * 56.
     */
    private val homeOffsetState = mutableStateOf(171.dp)
    private val awayOffsetState = mutableStateOf(56.dp)

    private val iconSizeState = mutableStateOf(80)
    private val expanded = mutableStateOf(expanded)

    val awayOffset: Float
        get() = this.awayOffsetState.value.value

    val homeOffset: Float
        get() = this.homeOffsetState.value.value

    val iconSize: Int
        get() = this.iconSizeState.value

    /** The header's expanded height (the home offset). */
    val expandedHeight: Dp
        get() = this.homeOffsetState.value

    /** The header's collapsed height (the away offset). */
    val collapsedHeight: Dp
        get() = this.awayOffsetState.value

    init {
        updateLayout(showHomeIcon, expanded, width)
    }

    fun updateLayout(
        showHomeIcon: Boolean,
        expanded: Boolean,
        width: Int,
    ) {
        // Width 300 gives (300-136)/2 = 82, capped at 80; width 200 gives 32.
        val size = minOf(80, (width - 136) / 2)

        // Both offsets get extra space when the home icon is shown or the card is expanded.
        val homeOffsetAddition = size + 56 + 35 +
            (if (showHomeIcon) 38 else 0) +
            (if (expanded) 36 else 0)

        val awayOffsetAddition = 56 +
            (if (showHomeIcon) 38 else 0) +
            (if (expanded) 36 else 0)

        // The home offset uses the icon size computed in this call.
        // With icon size 80 and the home icon shown, home is 80+56+35+38 = 209 and away is 56+38 =
        // 94.
        setHomeOffset(homeOffsetAddition.dp)
        setAwayOffset(awayOffsetAddition.dp)
        setIconSize(size)
        setExpanded(expanded)
    }

    fun setAwayOffset(offset: Dp) {
        awayOffsetState.value = offset
    }

    fun setHomeOffset(offset: Dp) {
        homeOffsetState.value = offset
    }

    fun setIconSize(size: Int) {
        iconSizeState.value = size
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded.value = expanded
    }
}
