package app.layout.size

/**
 * A width and a height.
 */
data class Size(val width: Dimension, val height: Dimension) {

    /**
     * Shared instance; by data class equality, any Size built from two Undefined values equals it.
     */
    companion object {
        /** A [Size] whose width and height are both undefined. */
        @JvmField
        val UNSPECIFIED = Size(Dimension.Undefined, Dimension.Undefined)
    }
}
