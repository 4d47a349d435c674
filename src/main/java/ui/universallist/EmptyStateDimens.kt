/*
 * Holds an empty state's height and offset, both defaulting to zero.
 */
package ui.universallist

data class EmptyStateDimens(
        val height: Int = 0,
        val offset: Int = 0
) {
    override fun toString() = "UniversalListEmptyStateDimens(height=$height, offset=$offset)"
}
