/*
 * Sealed set of three singleton ranks, each holding a fixed integer.
 */
package matchdetails.compose

sealed class Ranked(val value: Int) {
    object ValueSix : Ranked(6)
    object ValueFour : Ranked(4)
    object ValueFive : Ranked(5)
}
