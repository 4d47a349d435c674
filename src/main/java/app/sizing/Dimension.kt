package app.sizing

sealed class Dimension {

    /**
     * A dimension in pixels.
     *
     * @param px The size of this dimension in pixels.
     */
    class Pixels(@JvmField val px: Int) : Dimension() {
        init {
            // Zero and negative sizes are rejected, so a Pixels value always holds a positive
            // pixel count.
            require(px > 0) { "px must be > 0." }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Pixels && px == other.px
        }

        override fun hashCode() = px

        override fun toString() = px.toString()
    }

    object Undefined : Dimension() {
        override fun toString() = "Dimension.Undefined"
    }
}
