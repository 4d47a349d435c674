/*
 * Supplies 1f as a default-value factory, used for the expanded fraction.
 */
package matchdetails.compose

internal object OneFloatProvider : () -> Float {

    override fun invoke(): Float {
        return 1f
    }
}
