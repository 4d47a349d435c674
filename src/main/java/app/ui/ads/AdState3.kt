/*
 * Sealed set of singleton ad display states: loading, empty or shown.
 */
package app.ui.ads

sealed class AdState3 {
    object AdStateLoading : AdState3()

    object AdStateEmpty : AdState3()

    object AdStateShown : AdState3()
}
