/*
 * A closed set of three singleton ad states, for exhaustive matching.
 */
package app.ui.ads

sealed class AdState2 {
    object Loading : AdState2()
    object Failed : AdState2()

    object Empty: AdState2()
}
