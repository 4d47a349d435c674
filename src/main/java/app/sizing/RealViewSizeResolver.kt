package app.sizing

import android.view.View

/** Resolves the [Size] from a [View] using the proper layout dimensions and optionally subtracting padding. */
internal class RealViewSizeResolver<out T : View>(
    override val view: T,
    override val subtractPadding: Boolean,
) : ViewSizeResolver<T> {

    /**
     * Equality and hash use both the view and the padding flag. The same view with different flags
     * therefore gives unequal resolvers.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is RealViewSizeResolver<*> &&
            view == other.view &&
            subtractPadding == other.subtractPadding
    }

    override fun hashCode(): Int {
        var result = view.hashCode()
        result = 31 * result + subtractPadding.hashCode()
        return result
    }
}
