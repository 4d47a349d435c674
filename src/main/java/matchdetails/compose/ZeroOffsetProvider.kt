/*
 * Returns 0 as an Int default factory, used for the maximum toolbar height local.
 */
package matchdetails.compose

internal object ZeroOffsetProvider : () -> Int {

    override fun invoke(): Int {
        return 0
    }
}
