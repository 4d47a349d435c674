package app.layout.size

/**
 * A width or height: either a size in pixels or undefined.
 */
sealed class Dimension {
    object Undefined : Dimension() {
        override fun toString(): String {
            return "Dimension.Undefined"
        }
    }

    /**
     * Represents a size in pixels.
     *
     * @param value The size in pixels. Must be greater than zero.
     */
    data class Px(val value: Int) : Dimension() {
        init {
            // Zero or negative sizes throw IllegalArgumentException, so callers must check for a
            // positive value first.
            require(value > 0) { "px must be > 0." }
        }

        /**
         * Prints only the number, so Px(120) prints "120".
         */
        override fun toString() = "$value"
    }
}
