/*
 * Holds a mutable pair of ints that compares by value: equals and hashCode both use start then
 * end, so equal pairs work alike as map keys or set members.
 */
package app.richtext

internal class IntPair(
    var start: Int = 0,
    var end: Int = 0,
) {
    // -1 on both ends marks an unset pair
    val isUnset: Boolean
        get() =
            (start == -1 && end == -1)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is IntPair) return false

        if (start != other.start) return false

        if (end != other.end) return false

        return true
    }

    override fun hashCode(): Int {
        var result = start
        // Example: start 2, end 5 hashes to 31 * 2 + 5 = 67.
        result = 31 * result + end

        return result
    }

    override fun toString(): String = "y1 = " + start + " | y2 = " + end
}
