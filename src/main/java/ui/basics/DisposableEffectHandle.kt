package ui.basics

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A class that implements [DisposableEffectResult] to handle the disposal of a DisposableEffect.
 * This class is used by the [ComposableLifecycle]
 *
 * @param onDispose The lambda to invoke when the DisposableEffect is disposed.
 * @param lifecycleOwner The [LifecycleOwner] instance that the DisposableEffect is tied to.
 * @param observer The [LifecycleEventObserver] that was added to the lifecycleOwner's lifecycle.
 */
class DisposableEffectHandle(
    private val onDispose: () -> Unit,
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * Runs when the owner key changes or the composable leaves composition. Removing the observer
     * delivers no ON_PAUSE or ON_STOP, so onPause and onStop are not called here.
     */
    override fun dispose() {
        // Invoke the onDispose lambda
        onDispose()

        // Remove the observer from the lifecycleOwner's lifecycle
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
