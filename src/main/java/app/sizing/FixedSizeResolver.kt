/*
 * Returns the same Size on every call, and two resolvers are equal when their sizes are equal.
 */
package app.sizing

class FixedSizeResolver(private val fixedSize: Size) : SizeResolver {
    override suspend fun size() = fixedSize

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is FixedSizeResolver && fixedSize == other.fixedSize
    }

    override fun hashCode() = fixedSize.hashCode()
}
