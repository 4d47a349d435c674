package ui.basics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A Composable function that wraps [LifecycleEventObserver].
 * It monitors the lifecycle events specified by the provided lambdas, such as onStart, onStop, onResume and onPause.
 * When a lifecycle event occurs, the corresponding lambda is invoked.
 *
 * @param lifecycleOwner The [LifecycleOwner] instance to observe lifecycle events from.
 * @param onStart The lambda to invoke on the ON_START event.
 * @param onStop The lambda to invoke on the ON_STOP event.
 * @param onResume The lambda to invoke on the ON_RESUME event.
 * @param onPause The lambda to invoke on the ON_PAUSE event.
 * @param onDispose The lambda to invoke when the effect is disposed.
 */
@Composable
fun ComposableLifecycle(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onCreate: () -> Unit = {},
    onStart: () -> Unit = {},
    onStop: () -> Unit = {},
    onResume: () -> Unit = {},
    onPause: () -> Unit = {},
    onDispose: () -> Unit = {},
    onDestroy: () -> Unit = {},
) {
    // Keyed on lifecycleOwner, so a new owner disposes the old effect and observes the new one.
    // The callbacks are captured when the effect starts and are not replaced on recomposition
    // unless the owner changes.
    DisposableEffect(lifecycleOwner) {
        // Create an observer that observes the lifecycle events of the provided lifecycleOwner.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // addObserver brings a new observer up to the current state, so an already resumed
                // owner delivers ON_START and ON_RESUME straight away.
                Lifecycle.Event.ON_CREATE -> onCreate()
                Lifecycle.Event.ON_START -> onStart()
                Lifecycle.Event.ON_STOP -> onStop()
                Lifecycle.Event.ON_RESUME -> onResume()
                Lifecycle.Event.ON_PAUSE -> onPause()
                Lifecycle.Event.ON_DESTROY -> onDestroy()
                else -> Unit
            }
        }

        // Add the observer to the lifecycleOwner's lifecycle
        lifecycleOwner.lifecycle.addObserver(observer)

        // Return a DisposableEffectHandle instance
        DisposableEffectHandle(onDispose, lifecycleOwner, observer)
    }
}
