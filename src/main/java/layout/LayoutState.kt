package layout

/**
 * The table's layout for the screen width. Compact and Wide have no extended (stats) mode; the
 * middle sizes carry whether the extended columns show.
 */
sealed class LayoutState(open val extended: Boolean) {
    object Compact : LayoutState(false)
    data class Small(override val extended: Boolean) : LayoutState(extended)
    data class Medium(override val extended: Boolean) : LayoutState(extended)
    data class Large(override val extended: Boolean) : LayoutState(extended)
    object Wide : LayoutState(false)
}
