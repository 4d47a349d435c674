package app.sizing

/**
 * Either side may be Dimension.Undefined. A WRAP_CONTENT view side resolves to that.
 */
data class Size(val width: Dimension, val height: Dimension) {
    companion object {
        /** A [Size] whose width and height are both undefined. */
        @JvmField
        val ORIGINAL = Size(Dimension.Undefined, Dimension.Undefined)
    }
}
