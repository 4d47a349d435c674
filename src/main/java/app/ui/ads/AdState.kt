/*
 * Singleton states an ad slot reports; the content ad composable chooses its rendering from them.
 */
package app.ui.ads

sealed class AdState {
    object EmptyState : AdState()
    object PlaceholderState : AdState()
    object ErrorState : AdState()
    object ContainerState : AdState()
    object NativeState : AdState()
    object OverlayState : AdState()
    object MessageState : AdState()
}
