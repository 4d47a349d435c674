package app.analytics

/**
 * Wrapper holding a single value.
 */
class Box<out T> private constructor(val value: T) {
    /**
     * With the constructor private, of() is the only way to create a Box.
     */
    companion object {
        fun <T> of(value: T) =
            Box(value)
    }
}
