/*
 * Supplies 0 as a default-value factory for the minimum toolbar height local.
 */
package matchdetails.compose

internal object ZeroIntProvider : () -> Int {

    override fun invoke(): Int {
        return 0
    }
}
