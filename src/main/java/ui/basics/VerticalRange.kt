/*
 * A mutable pair of vertical pixel coordinates, compared and hashed by value, where (-1, -1) marks
 * an unset range.
 */
package ui.basics

class VerticalRange(var start: Int = 0, var end: Int = 0) {
  fun isUnset() = start == -1 && end == -1
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is VerticalRange) return false

    if (start != other.start) return false
    if (end != other.end) return false

    return true
  }

  override fun hashCode(): Int {
    var result = start
    // For example, the range (2, 5) hashes to 31 * 2 + 5 = 67.
    result = 31 * result + end
    return result
  }

  override fun toString(): String {
    return "y1 = $start | y2 = $end"
  }
}
