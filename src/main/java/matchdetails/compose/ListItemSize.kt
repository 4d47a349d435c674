/*
 * A closed set of three sizes, each returning its fixed number from getSize.
 */
package matchdetails.compose

internal sealed class ListItemSize(private val size: Int) {

    object Compact : ListItemSize(size = 4)

    object Regular : ListItemSize(size = 5)

    object Large : ListItemSize(size = 6)

    fun getSize(): Int {
        return size
    }
}
