package app.sizing

import android.content.Context
import kotlin.math.max

/** Resolves to a square sized by the larger side of the display. */
class ContextSizeResolver(private val context: Context) : SizeResolver {
    override suspend fun size(): Size {
        // Both sides use the larger display side. For example, a 1080x2400 display resolves to
        // 2400x2400.
        val size = context.resources.displayMetrics.run { max(widthPixels, heightPixels) }.pixels
        return Size(size, size)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Two resolvers match only when they hold equal Context instances.
        return other is ContextSizeResolver && context == other.context
    }

    override fun hashCode() = context.hashCode()
}
